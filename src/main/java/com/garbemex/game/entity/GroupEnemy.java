/*
 * Manages pooled AI ships that spawn on the edge of a rectangle centred on the player, each with
 * five waypoints drawn from a GroupWaypoint. update advances the shared ShipRenderer, returns dead
 * ships to the pool, then updates the rest. A ship that dies during update stays listed until the
 * next update, so render and drawDebug skip dead ships. init stores the max value and empties the
 * list.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.render.ShipRenderer;

import java.util.ArrayList;
import java.util.Random;

public class GroupEnemy {

	/**
	 * Stored by init and setMax and returned by getMax.
	 */
	private int							max;

	private final Pool<AiShip>			shipPool	= Pools.get(AiShip.class);
	private final ArrayList<AiShip>		ships		= new ArrayList<AiShip>();
	private final Ship					player;
	private final ShipRenderer			shipRenderer;

	public GroupEnemy(final Ship player, final ShipRenderer r) {
		this.player = player;
		this.shipRenderer = r;
	}

	public void update() {
		this.shipRenderer.update(Gdx.graphics.getDeltaTime());
		checkRemove();
		AiShip s;
		for (int i = 0; i < this.ships.size(); i++) {
			s = this.ships.get(i);
			s.update();
		}
	}

	public void render(final Batch batch) {
		AiShip s;
		for (int i = 0; i < this.ships.size(); i++) {
			s = this.ships.get(i);
			if (!s.isDead()) {
				this.shipRenderer.draw(batch, s);
			}
		}
	}

	public void drawDebug(final ShapeRenderer shapeDebugger) {
		AiShip s;
		for (int i = 0; i < this.ships.size(); i++) {
			s = this.ships.get(i);
			if (!s.isDead()) {
				s.drawDebug(shapeDebugger);
			}
		}
	}

	public void spawnShip(final IProjectileHandler bulletHandler, final ShipConfig config, final GroupWaypoint waypoints, final float w, final float h,
			final int health, final Random rng) {
		float x, y;
		// One coin flip chooses the left or right edge with a random y, or the top or bottom edge
		// with a random x. Example: with w 80, h 40 and the player at (0, 0), the first branch
		// gives y from -20 to 19 and x of -40 or 40. Random.nextInt throws if w or h casts to less
		// than 1.
		if (rng.nextBoolean()) {
			y = this.player.getPosition().y - h / 2f + rng.nextInt((int)h);
			if (rng.nextBoolean()) {
				x = this.player.getPosition().x - w / 2f;
			} else {
				x = this.player.getPosition().x + w / 2f;
			}
		} else {
			x = this.player.getPosition().x - w / 2f + rng.nextInt((int)w);
			if (rng.nextBoolean()) {
				y = this.player.getPosition().y - h / 2f;
			} else {
				y = this.player.getPosition().y + h / 2f;
			}
		}
		spawnShip(bulletHandler, config, x, y, waypoints, health, rng);
	}

	private void spawnShip(final IProjectileHandler bulletHandler, final ShipConfig config, final float x, final float y,
			final GroupWaypoint waypoints, final int health, final Random rng) {
		// The ship is listed before its five waypoints are added. Those waypoints may repeat,
		// depending on what getRandom returns.
		final AiShip ship = this.shipPool.obtain();
		ship.init(bulletHandler, this.player, x, y, config, rng, health);
		this.ships.add(ship);
		Vector2 w;
		for (int i = 0; i < 5; i++) {
			w = waypoints.getRandom();
			ship.addWaypoint(w);
		}
	}

	private void checkRemove() {
		AiShip s;
		// Walking from the end keeps the unvisited indices valid while dead ships are removed.
		int i = this.ships.size();
		while (--i >= 0) {
			s = this.ships.get(i);
			if (s.isDead()) {
				remove(s);
			}
		}
	}

	/**
	 * After the free, the pool may hand this object to a later spawn, so callers must drop their
	 * reference.
	 */
	public void remove(final AiShip ship) {
		this.ships.remove(ship);
		this.shipPool.free(ship);
	}

	private void removeAllShips() {
		int i = this.ships.size();
		while (--i >= 0) {
			remove(this.ships.get(i));
		}
	}

	public int getMax() {
		return this.max;
	}

	public void setMax(final int m) {
		this.max = m;
	}

	/**
	 * Sets max, then clears every ship.
	 */
	public void init(final int max) {
		this.max = max;
		removeAllShips();
	}

	public int size() {
		return this.ships.size();
	}

	public AiShip get(final int i) {
		return this.ships.get(i);
	}

	public void addXY(final float x, final float y) {
		for (int i = 0; i < this.ships.size(); i++) {
			this.ships.get(i).addXY(x, y);
		}
	}
}
