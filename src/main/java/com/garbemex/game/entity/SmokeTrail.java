/*
 * Smoke trail for an entity. While the trail is active and its owner alive, update adds a pooled
 * particle every third call at the given spawn point, drifting opposite the owner's facing, and
 * advances all particles. render draws live particles and returns completed ones to the pool; this
 * class only reads the completion flag. addXY shifts every particle with the owner, so a shift of
 * the whole world keeps the trail in place.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.math.Quaternion;

import java.util.ArrayList;
import java.util.Random;

public class SmokeTrail {

	private int SMOKE_TIME = 3;
	private int smokeCounter = 0;

	private final Pool<SmokeTrailParticle> trailPool = Pools
			.get(SmokeTrailParticle.class);
	private final ArrayList<SmokeTrailParticle> trails = new ArrayList<SmokeTrailParticle>();

	private boolean active = false;

	private final Vector3 t = new Vector3();
	private final Quaternion q = new Quaternion();

	private final Random rng = new Random();

	private BaseEntity parent;

	public SmokeTrail(BaseEntity parent) {
		this.parent = parent;
	}

	public void init(boolean active) {
		this.active = active;
		// Loops backwards so removals skip no entry; every particle is returned to the pool.
		for (int i = trails.size(); --i >= 0;) {
			SmokeTrailParticle trail = trails.get(i);
			trails.remove(trail);
			trailPool.free(trail);
		}
	}

	public boolean isActive() {
		return active;
	}

	private void spawnSmokeTrailParticle(Vector3 smokeSpawn) {
		SmokeTrailParticle trail = trailPool.obtain();
		q.set(parent.current.orientation);
		t.set(0, 0, 0);
		// Push strength is random between 3 and 6 along the owner's facing, then negated so the
		// smoke moves backward; scale is random between 0.85 and 1.35.
		q.thrust(t, rng.nextFloat() * 3 + 3);
		t.scl(-1);
		trail.init(smokeSpawn.x, smokeSpawn.y, t.x, t.y, rng.nextFloat() * .5f
				+ .85f);

		trails.add(trail);
	}

	public void update(boolean dead, Vector3 smokeSpawn) {
		if (!active || dead) {
			return;
		}

		// With SMOKE_TIME at 3, a particle spawns on every third update.
		smokeCounter++;
		if (smokeCounter >= SMOKE_TIME) {
			smokeCounter = 0;
			spawnSmokeTrailParticle(smokeSpawn);
		}

		for (int i = 0; i < trails.size(); i++) {
			trails.get(i).update();
		}
	}

	public void render(Batch batch) {
		// Loops backwards so removing particles during the loop skips none.
		for (int i = trails.size(); --i >= 0;) {
			SmokeTrailParticle trail = trails.get(i);
			if (trail.getComplete()) {
				trails.remove(trail);
				trailPool.free(trail);
			} else {
				Effects.inst().drawSmokeTrail(batch, trail);
			}
		}
	}

	public void addXY(float x, float y) {
		for (int i = 0; i < trails.size(); i++) {
			SmokeTrailParticle trail = trails.get(i);
			trail.addXY(x, y);
		}
	}

}
