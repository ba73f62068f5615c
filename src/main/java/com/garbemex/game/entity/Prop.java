/*
 * A background prop that scrolls against the player. Each update copies the player's momentum,
 * scales it by the prop's z and negates it, so with player momentum (2, 0) a prop at z 0.5 moves
 * at (-1, 0). forces and limitMomentum are left empty. A nonzero x offset blocks setX and setY,
 * and getDisplayPosition adds the offset to x.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public class Prop extends BaseEntity implements Pool.Poolable {

	private Ship player;
	private GroupProp.Layer layer;
	private float scale;
	private float xOffset;
	private int index = -1;

	public void init(Ship player, float x, float y, float z, GroupProp.Layer layer, float scale, int index) {
		this.player = player;
		current.zero();
		current.position.x = x;
		current.position.y = y;
		current.position.z = z;
		this.layer = layer;
		this.scale = scale;
		this.index = index;
		xOffset = 0;
	}
	
	public GroupProp.Layer getLayer() {
		return layer;
	}

	public float getScale() {
		return scale;
	}
	
	public int getIndex() {
		return index;
	}

	public void setX(float x) {
		if (xOffset == 0){
			this.current.position.x = x;
		}
	}

	public void setY(float y) {
		if (xOffset == 0){
			this.current.position.y = y;
		}
	}

	@Override
	public void update() {
		current.momentum.set(player.current.momentum);	//set same direction
		current.momentum.scl(current.position.z);
		//move opposite to the player
		current.momentum.x = -current.momentum.x;
		current.momentum.y = -current.momentum.y;
		super.update();
	}

	public Vector3 getDisplayPosition() {
		Vector3 p = super.getPosition();
		p.set(p.x + xOffset, p.y, p.z);
		return p;
	}

	public float getOffsetX () {
		return xOffset;
	}

	public void setOffsetX(float xOffset) {
		this.xOffset = xOffset;
	}

	public void setScale(float newScale) {
		this.scale = newScale;
	}

	@Override
	protected void forces(State state, Vector3 force, Vector3 torque) {
	}

	@Override
	protected void limitMomentum(State state) {
	}

	@Override
	public void reset() {
		// The pool calls this when the prop is freed; it clears the offset so a reused prop does
		// not start with setX and setY blocked.
		xOffset = 0;
	}

}
