/*
 * Keeps the pooled bosses near the player and puts back any that stray too far from it. init sizes
 * a box from the given width and height and empties the list. spawnBoss takes a boss from the
 * shared pool and moves it straight away through setDirection. Each update advances the shared
 * BossRenderer, updates every boss, then runs checkOutside, which sends strays through the same
 * placement again. A removed boss goes back to the pool, so callers must not keep using it.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.render.BossRenderer;

import java.util.ArrayList;

public class GroupBoss {

	/**
	 * Full and half box width, set by init to the given width plus 10; both stay zero until init
	 * runs.
	 */
	private float						width				= 0f;
	private float						width2				= 0f;

	/**
	 * Full and half box height, derived like the width from the given height plus 10.
	 */
	private float						height				= 0f;
	private float						height2				= 0f;

	private final BossRenderer			bossRenderer		= new BossRenderer();

	private final Pool<Boss>			bossPool			= Pools.get(Boss.class);
	private final ArrayList<Boss>		bosses				= new ArrayList<Boss>();

	private final Ship					player;

	public GroupBoss(Ship player) {
		this.player = player;
	}

	public void update() {
		bossRenderer.update(Gdx.graphics.getDeltaTime());
		Boss b;
		for (int i = 0; i < this.bosses.size(); i++) {
			b = this.bosses.get(i);
			b.update();
		}
		checkOutside();
	}

	public void render(final Batch batch) {
		Boss b;
		for (int i = 0; i < this.bosses.size(); i++) {
			b = this.bosses.get(i);
			this.bossRenderer.draw(batch, b);
		}
	}

	public void drawDebug(final ShapeRenderer shapeDebugger) {
		shapeDebugger.rect(this.player.getPosition().x - this.width2, this.player.getPosition().y - this.height2, this.width, this.height);
		Boss b;
		for (int i = 0; i < this.bosses.size(); i++) {
			b = this.bosses.get(i);
			b.drawDebug(shapeDebugger);
		}
	}

	private void setDirection(final Boss boss) {
		// A warping boss keeps its place; any other boss is respawned on the side away from the
		// player's angle.
		if (!boss.getWarping()) {
			final int angle = this.player.getAngle();
			// An angle strictly between 0 and 180 puts the boss at the left edge (player x minus
			// width2) with 1; any other angle, 0 and 180 included, puts it at the right edge with
			// -1. The y is the player's y plus three times the player's vertical momentum.
			if (angle > 0 && angle < 180) {
				boss.respawn(this.player.getPosition().x - this.width2, this.player.getPosition().y + this.player.getMomentum().y * 3, 1);
			} else {
				boss.respawn(this.player.getPosition().x + this.width2, this.player.getPosition().y + this.player.getMomentum().y * 3, -1);
			}
		}
		// A stage-4 boss also faces diagonally toward the player. An equal x counts as east and an
		// equal y counts as north.
		if (boss.getStage() == 4) {
			if (this.player.getPosition().x < boss.getPosition().x) {
				if (this.player.getPosition().y < boss.getPosition().y) {
					boss.setDirection(Boss.Direction.SOUTH_WEST);
				} else {
					boss.setDirection(Boss.Direction.NORTH_WEST);
				}
			} else {
				if (this.player.getPosition().y < boss.getPosition().y) {
					boss.setDirection(Boss.Direction.SOUTH_EAST);
				} else {
					boss.setDirection(Boss.Direction.NORTH_EAST);
				}
			}
		}
	}

	public void spawnBoss(final int stage) {
		final Boss boss = this.bossPool.obtain();
		// The (0, 0) start only lasts until setDirection below respawns the boss, unless it
		// reports warping.
		boss.init(0, 0, stage, this.player);
		this.bosses.add(boss);
		setDirection(boss);
	}

	private void respawnBoss(final Boss b) {
		setDirection(b);
	}

	/**
	 * ArrayList.remove drops the first matching entry. After the free, the pool may hand the same
	 * object to a later spawnBoss.
	 */
	public void remove(final Boss boss) {
		this.bosses.remove(boss);
		this.bossPool.free(boss);
	}

	/**
	 * Example: after init(100, 60), width is 110 and height2 is 35, so with the player at (0, 0)
	 * the kept range is x -110..110 and y -35..35. A boss at x 120 is respawned.
	 */
	private void checkOutside() {

		final float lx = this.player.getPosition().x - this.width;
		final float ly = this.player.getPosition().y - this.height2;

		final float mx = this.player.getPosition().x + this.width;
		final float my = this.player.getPosition().y + this.height2;

		Boss b;
		for (int i = 0; i < this.bosses.size(); i++) {
			b = this.bosses.get(i);
			if (b.getPosition().x < lx || b.getPosition().x > mx || b.getPosition().y < ly || b.getPosition().y > my) {
				respawnBoss(b);
			}
		}
	}

	private void removeAllBosses() {
		// Walking from the end keeps the unvisited indices valid while entries are removed.
		int i = this.bosses.size();
		while (--i >= 0) {
			remove(this.bosses.get(i));
		}
	}

	/**
	 * Call this before spawnBoss, since placement uses width2. With the zero defaults, bosses are
	 * placed on the player's x.
	 */
	public void init(final float w, final float h) {
		removeAllBosses();
		this.width = w + 10;
		this.width2 = this.width / 2f;
		this.height = h + 10;
		this.height2 = this.height / 2f;
	}

	public int size() {
		return this.bosses.size();
	}

	public Boss get(final int i) {
		return this.bosses.get(i);
	}

	public void addXY(final float x, final float y) {
		for (int i = 0; i < this.bosses.size(); i++) {
			this.bosses.get(i).addXY(x, y);
		}
	}
}
