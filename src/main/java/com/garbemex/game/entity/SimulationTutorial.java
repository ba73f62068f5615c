/*
 * Tutorial version of the simulation. While the tutorial is unfinished and the game is not in demo
 * mode, it suppresses enemy spawns and blocks bullets until the upgrade step begins. On request it
 * places coins, upgrades and a target near the player, and it reports each finished step to the
 * listener. tutMode is checked on every call, so once the tutorial is marked finished, all
 * behaviour falls back to the base simulation.
 */
package com.garbemex.game.entity;

import com.garbemex.game.PilotGame;

public class SimulationTutorial extends Simulation {

	private int coinsCollected = 0;
	private final int COINS = 4;

	/**
	 * Stays false until spawnTutorialUpgrades runs, so ship bullets are dropped during the earlier
	 * tutorial steps.
	 */
	private boolean fireWeapon = false;

	public SimulationTutorial(PlayerActionListener playerActionListener) {
		super(playerActionListener);
	}

	@Override
	public void init() {
		// Clears tutorial progress after the base reset.
		super.init();
		coinsCollected = 0;
		fireWeapon = false;
	}

	private boolean tutMode() {
		return !PilotGame.hasFinishedTutorial() && !PilotGame.getDemoMode();
	}

	protected void spawnEnemies(float shipXSpeedFactor) {
		if (!tutMode()) {
			super.spawnEnemies(shipXSpeedFactor);
		}
	}

	@Override
	public void onBulletFired(float x, float y, float mx, float my,
			Bullet.BulletColor color) {
		if (!tutMode() || fireWeapon) {
			super.onBulletFired(x, y, mx, my, color);
		}
	}

	public void spawnTutorialUpgrades() {
		if (tutMode()) {
			fireWeapon = true;
			// Spawns only when no upgrade is present, so there is one upgrade at a time.
			if (upgrades.size() == 0) {
				// An offset of ±4 on each axis picks one of four diagonal points; for example, a
				// player at (10, 5) can get (14, 1).
				float n = 4;
				float x = player.getPosition().x
						+ (rng.nextBoolean() ? n : -n);
				float y = player.getPosition().y + (rng.nextBoolean() ? n : -n);
				Effects.inst().explode(x, y);
				// Shield comes first, then GUN; both raise the upgrade level, so maxedUpgrades is
				// reached after four pickups.
				if (player.hasShield()) {
					upgrades.addUpgrade(x, y, Upgrade.Type.GUN);
				} else {
					upgrades.addUpgrade(x, y, Upgrade.Type.SHIELD);
				}
			}
		}
	}

	@Override
	protected void onTargetKilled() {
		if (tutMode()) {
			Effects.inst().showWellDone(target.getPosition().x,
					target.getPosition().y);
			playerActionListener.onTutorialTargetDestroyed();
		}
	}

	@Override
	protected void onUpgradeCollected() {
		if (tutMode()) {
			if (player.maxedUpgrades()) {
				playerActionListener.onTutorialUpgradesCollected();
			}
		}
	}

	public void spawnTutorialTarget() {
		if (tutMode()) {
			target.spawn(this, PilotGame.getBarronConfig(), 20);
		}
	}

	@Override
	protected void onCoinCollected() {
		if (tutMode()) {
			coinsCollected += 1;
			// Because the test is >=, the listener is also called for every coin after the fourth.
			if (coinsCollected >= COINS) {
				playerActionListener.onTutorialCoinsCollected();
			}
		}
	}

	public void spawnTutorialCoins() {
		if (tutMode()) {
			if (coins.size() <= 0) {
				float n = 4;
				float x = player.getPosition().x
						+ (rng.nextBoolean() ? n : -n);
				float y = player.getPosition().y + (rng.nextBoolean() ? n : -n);
				Effects.inst().explode(x, y);
				coins.addCoin(x, y, Coin.CoinSize.SMALL);
			}
		}
	}
}
