/*
 * Pooled smoke puff. Its forces and momentum limit are empty, so the inherited physics step moves
 * it only by the momentum set in init. Animation time advances separately through updateAnimation,
 * and the owning trail frees the particle once it is marked complete.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public class SmokeTrailParticle extends BaseEntity implements Pool.Poolable {

	@Override
	protected void forces(State state, Vector3 force, Vector3 torque) {
	}

	@Override
	protected void limitMomentum(State state) {
	}

	public void update() {
		super.update();
	}

	private float scale;

	public void init(float x, float y, float mx, float my, float scale) {
		// reset is empty, so init must restore every field before a pooled particle is reused.
		current.zero();
		current.position.set(x, y, 0);
		current.momentum.set(mx, my, 0);
		this.time = 0;
		this.complete = false;
		this.scale = scale;
	}

	private float time = 0f;
	private boolean complete = false;

	public void updateAnimation(float delta) {
		this.time += delta;
	}

	public float getTime() {
		return time;
	}

	public boolean getComplete() {
		return complete;
	}

	@Override
	public void reset() {
	}

	public void setComplete() {
		this.complete = true;
	}

	public float getScale() {
		return scale;
	}

}
