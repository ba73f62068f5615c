/*
 * Holds pooled missiles in a list. addMissile takes one from the shared pool and initialises it
 * with a target, start point, direction and colour. update first returns dead missiles to the pool
 * and then updates the rest. checkView removes every missile whose checkCollides(view) returns
 * false. A missile that dies during update stays listed until the next update, so render and
 * drawDebug skip dead ones. init empties the list, and addXY shifts all missiles.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.render.MissileRenderer;

import java.util.ArrayList;

public class GroupMissile {

	private final MissileRenderer			missileRenderer	= new MissileRenderer();

	private final Pool<Missile>				missilePool		= Pools.get(Missile.class);
	private final ArrayList<Missile>		missiles		= new ArrayList<Missile>();

	public void update() {
		// Dead missiles are removed before the update loop, so only live ones are updated.
		checkRemove();
		Missile m;
		for (int i = 0; i < this.missiles.size(); i++) {
			m = this.missiles.get(i);
			m.update();
		}
	}

	public void render(final Batch batch) {
		Missile m;
		for (int i = 0; i < this.missiles.size(); i++) {
			m = this.missiles.get(i);
			if (!m.isDead()) {
				this.missileRenderer.draw(batch, m);
			}
		}
	}

	public void drawDebug(final ShapeRenderer shapeDebugger) {
		Missile m;
		for (int i = 0; i < this.missiles.size(); i++) {
			m = this.missiles.get(i);
			if (!m.isDead()) {
				m.drawDebug(shapeDebugger);
			}
		}
	}

	public void checkView(final Rectangle view) {
		Missile missile;
		// A reverse walk, so removing the current missile does not skip the next one.
		int i = this.missiles.size();
		while (--i >= 0) {
			missile = this.missiles.get(i);
			if (!missile.checkCollides(view)) {
				remove(missile);
			}
		}
	}

	/**
	 * The target and direction go straight to Missile.init; this group keeps no other reference to
	 * them.
	 */
	public void addMissile(final BaseEntity target, final float x, final float y, final Vector3 direction, final Missile.MissileColor color) {
		final Missile missile = this.missilePool.obtain();
		missile.init(target, x, y, direction, color);
		this.missiles.add(missile);
	}

	/**
	 * After the free, the pool may return this object from a later addMissile.
	 */
	public void remove(final Missile missile) {
		this.missiles.remove(missile);
		this.missilePool.free(missile);
	}

	private void removeAllMissiles() {
		// Walking from the end keeps the unvisited indices valid while entries are removed.
		int i = this.missiles.size();
		while (--i >= 0) {
			remove(this.missiles.get(i));
		}
	}

	private void checkRemove() {
		Missile m;
		int i = this.missiles.size();
		while (--i >= 0) {
			m = this.missiles.get(i);
			if (m.isDead()) {
				remove(m);
			}
		}
	}

	public void init() {
		removeAllMissiles();
	}

	public int size() {
		return this.missiles.size();
	}

	public Missile get(final int i) {
		return this.missiles.get(i);
	}

	public void addXY(final float x, final float y) {
		for (int i = 0; i < this.missiles.size(); i++) {
			this.missiles.get(i).addXY(x, y);
		}
	}
}
