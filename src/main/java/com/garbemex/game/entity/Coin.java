/*
 * Pooled pickup that, once a ship is given to setChasing, is pulled toward that ship each physics
 * step, with its speed capped at 5. If the target dies, the coin brakes to a stop instead. A
 * circular bounds of radius 0.3 follows the position after each update and addXY for collision
 * tests. The off-screen counter is advanced and cleared by the caller, and offscreenTooLong
 * reports when it reaches 200.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

/** A collectible coin that flies towards the ship it is set to chase. */
public class Coin extends BaseEntity implements Pool.Poolable {
	
	private static final int OFFSCREEN = 200;
 
	public static enum CoinSize {
		SMALL, MEDIUM, LARGE
	}
	
	private static final float momentum_limit = 5f;
	private static final float thrust = 30f;
	
	public final Circle bounds = new Circle(0, 0, 0.3f);
	
	private CoinSize size;
	
	private Ship player = null;
	private int offscreenTimer = 0;
	
	/** Places the coin at the given position and clears its target. */
	protected void init(float x, float y) {
		// Momentum is not cleared here; reset zeroes the whole state.
		current.position.set(x, y, 0f);
		player = null;
		updateBounds();
		this.offscreenTimer = 0;
	}
	
	public void init(float x, float y, CoinSize size) {
		init(x, y);
		this.size = size;
	}
	
	@Override
	public void update() {
		super.update();
		updateBounds();
	}

	public CoinSize getSize() {
		return size;
	}
	
	public boolean isLarge() {
		return size == CoinSize.LARGE;
	}

	public boolean isMedium() {
		return size == CoinSize.MEDIUM;
	}
	
	public boolean isSmall() {
		return size == CoinSize.SMALL;
	}

	@Override
	public void reset() {
		current.zero();
		player = null;
	}
	
	@Override
	protected void limitMomentum(State s) {
		// Limits the coin to a speed of 5, scaling the x and y of the normalized momentum.
		if(s.momentum.len() > momentum_limit) {
			s.momentum.nor();
			s.momentum.x *= momentum_limit;
			s.momentum.y *= momentum_limit;
		}
	}
	
	@Override
	protected void forces(State state, Vector3 force, Vector3 torque) {
		if (player != null && !player.isDead()) {
			torque.set(0, 0, 0);
			// The force is a unit vector toward the ship times 30, so the pull does not depend on
			// distance. The torque is set to the negative angular velocity, which damps any spin.
			force.set(player.getPosition()).sub(current.position).nor().scl(thrust);
			torque.sub(state.angularVelocity);
		}
		
		if (player != null && player.isDead()) {
			// Halves the momentum on each evaluation and zeroes it once its squared length is at
			// most 0.01, i.e. a speed of 0.1 or less.
			state.momentum.scl(0.5f);
			if(state.momentum.len2() <= 0.01f) state.momentum.scl(0);
		}
	}

	// only attach one ship to this instance until it respawns
	public void setChasing(Ship player) {
		// The first ship wins; only init or reset, which clear the target, allow a new one.
		if (this.player == null) {
			this.player = player;
		}
	}
	
	private void updateBounds() {
		// Keeps the radius that is already stored, so only the center moves.
		bounds.set(current.position.x, current.position.y, bounds.radius);
	}
	
	@Override
	public void addXY(float x, float y) {
		super.addXY(x, y);
		updateBounds();
	}

	public void drawDebug(ShapeRenderer shapeDebugger) {
			shapeDebugger.circle(bounds.x, bounds.y, bounds.radius, 12);
			// The inner circle, 0.1 smaller, shows the position apart from the bounds outline.
			shapeDebugger.circle(getPosition().x, getPosition().y, bounds.radius - 0.1f, 12);
	}
	
	public boolean checkCollides(Circle c) {
		return Intersector.overlaps(c, bounds);
	}
	
	public void updateOffScreen() {
		this.offscreenTimer++;
	}
	
	public boolean offscreenTooLong() {
		// Becomes true after 200 updateOffScreen calls with no setOnScreen call between them.
		return this.offscreenTimer >= OFFSCREEN;
	}
	
	public void setOnScreen() {
		this.offscreenTimer = 0;
	}
	
	public boolean checkCollides(Rectangle r) {
		return Intersector.overlaps(bounds, r);
	}
}
