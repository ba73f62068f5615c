/*
 * Holds pooled bullets in a list. addBullet takes one from the shared pool and initialises it,
 * update moves each one, and render draws all of them through one BulletRenderer. checkView sends
 * back to the pool every bullet whose checkCollides(view) returns false. init empties the list,
 * and addXY shifts every bullet by the same offset.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.render.BulletRenderer;

import java.util.ArrayList;

public class GroupBullet {

	private final BulletRenderer			bulletRenderer	= new BulletRenderer();

	private final Pool<Bullet>				bulletPool		= Pools.get(Bullet.class);
	private final ArrayList<Bullet>			bullets			= new ArrayList<Bullet>();

	public void update() {
		Bullet b;
		for (int i = 0; i < this.bullets.size(); i++) {
			b = this.bullets.get(i);
			b.update();
		}
	}

	public void render(final Batch batch) {
		Bullet b;
		for (int i = 0; i < this.bullets.size(); i++) {
			b = this.bullets.get(i);
			this.bulletRenderer.draw(batch, b);
		}
	}

	public void drawDebug(final ShapeRenderer shapeDebugger) {
		Bullet b;
		for (int i = 0; i < this.bullets.size(); i++) {
			b = this.bullets.get(i);
			b.drawDebug(shapeDebugger);
		}
	}

	public void addBullet(final float x, final float y, final float vx, final float vy, final Bullet.BulletColor color) {
		final Bullet bullet = this.bulletPool.obtain();
		bullet.init(x, y, vx, vy, color);
		this.bullets.add(bullet);
	}

	/**
	 * Once freed, the same object may come back from a later addBullet, so callers must drop their
	 * reference.
	 */
	public void remove(final Bullet bullet) {
		this.bullets.remove(bullet);
		this.bulletPool.free(bullet);
	}

	private void removeAllBullets() {
		// Walking from the end keeps the unvisited indices valid while entries are removed.
		int i = this.bullets.size();
		while (--i >= 0) {
			remove(this.bullets.get(i));
		}
	}

	public void init() {
		removeAllBullets();
	}

	public int size() {
		return this.bullets.size();
	}

	public Bullet get(final int i) {
		return this.bullets.get(i);
	}

	public void addXY(final float x, final float y) {
		for (int i = 0; i < this.bullets.size(); i++) {
			this.bullets.get(i).addXY(x, y);
		}
	}

	/**
	 * Example: with three bullets where only index 1 is outside the view, i runs 2, 1 (removed),
	 * 0. Index 0 is untouched, because a removal shifts only later entries.
	 */
	public void checkView(final Rectangle view) {
		Bullet bullet;
		int i = this.bullets.size();
		while (--i >= 0) {
			bullet = this.bullets.get(i);
			if (!bullet.checkCollides(view)) {
				remove(bullet);
			}
		}
	}
}
