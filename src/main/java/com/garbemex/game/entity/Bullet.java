/*
 * Straight-moving pooled projectile: init sets its position, velocity and color, and the base
 * update moves it with no forces and no speed cap. The circular bounds are re-synced after every
 * update and every addXY shift, so collision tests against circles or rectangles always use the
 * current position.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

/** A projectile with a circular hit area. */
public class Bullet extends BaseEntity implements Pool.Poolable {

	public static final float RADIUS = 0.175f;

	private BulletColor color;

	public final Circle bounds = new Circle();

	/**
	 * Sets every field a reused bullet depends on, which is why reset can leave the state alone.
	 */
	public void init(float x, float y, float vx, float vy, BulletColor color) {
		current.position.set(x, y, 0f);
		current.momentum.set(vx, vy, 0f);
		updateBounds();
		
		this.color = color;
	}

	public BulletColor getColor() {
		return color;
	}

	@Override
	public void update() {
		super.update();
		updateBounds();
	}
	
	@Override
	protected void forces(State state, Vector3 force, Vector3 torque) {
		// No forces; the bullet keeps its initial momentum.
	}
	
	@Override
	protected void limitMomentum(State s) {
		// Bullet momentum is not limited
	}
	
	private void updateBounds() {
		bounds.set(current.position.x, current.position.y, RADIUS);
	}
	
	public void drawDebug(ShapeRenderer shapeDebugger) {
		// Uses the fixed RADIUS, which matches the radius stored in bounds.
		shapeDebugger.circle(bounds.x, bounds.y, RADIUS, 12);
	}

	public boolean checkCollides(Circle c) {
		return Intersector.overlaps(bounds, c);
	}
	
	public boolean checkCollides(Rectangle r) {
		return Intersector.overlaps(bounds, r);
	}
	
	@Override
	public void addXY(float x, float y) {
		super.addXY(x, y);
		updateBounds();
	}

	@Override
	public void reset() {
		// Purposefully do nothing
	}
	
	public enum BulletColor {
		GREEN, WHITE
	}
}
