/*
 * Holds the live upgrades in a list backed by a shared libGDX pool: addUpgrade obtains and
 * initialises one, and remove takes it out of the list and frees it back to the pool. update
 * advances each upgrade. checkView drops those that stay off screen too long, but only when
 * respawn is enabled. The first upgrade in the list is the one the on-screen, angle and distance
 * queries report on.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.render.UpgradeRenderer;

import java.util.ArrayList;

public class GroupUpgrade {
	private final UpgradeRenderer upgradeRenderer = new UpgradeRenderer();
	private final Pool<Upgrade> upgradePool = Pools.get(Upgrade.class);
	private final ArrayList<Upgrade> upgrades = new ArrayList<Upgrade>();
	/**
	 * Set from the constructor; when false, checkView does nothing and upgrades stay however long
	 * they are off screen.
	 */
	private boolean respawn = true;

	private final Ship player;

	public GroupUpgrade(Ship player, boolean respawnWhenOffScreenTooLong) {
		this.player = player;
		this.respawn = respawnWhenOffScreenTooLong;
	}

	public void update() {
		for (int i = 0; i < upgrades.size(); ++i) {
		    upgrades.get(i).update();
		}

		checkOutside();
	}

	public void render(Batch batch) {
		for (int i = 0; i < upgrades.size(); ++i) {
		    upgradeRenderer.draw(batch, upgrades.get(i));
		}
	}

	public void drawDebug(ShapeRenderer shapeDebugger) {
		for (int i = 0; i < upgrades.size(); ++i) {
			Upgrade upgrade = upgrades.get(i);
			upgrade.drawDebug(shapeDebugger);
		}
	}

	public void addUpgrade(float x, float y, Upgrade.Type type) {
		Upgrade upgrade = upgradePool.obtain();
		upgrade.init(x, y, type);
		upgrades.add(upgrade);
	}
	
	public void remove(Upgrade upgrade){
		upgrades.remove(upgrade);
		upgradePool.free(upgrade);
	}

	private void checkOutside() {
	}

	public void removeAll() {
		// Walks backwards because remove shrinks the list; each upgrade gets its removal effect at
		// its position before it goes back to the pool.
		for (int i = upgrades.size(); --i >= 0;) {
			Upgrade upgrade = upgrades.get(i);
			Effects.inst().removeUpgrade(upgrade.getPosition().x, upgrade.getPosition().y);
			remove(upgrade);
		}
	}

	public void init() {
		removeAll();
	}

	public int size() {
		return upgrades.size();
	}

	public Upgrade get(int i) {
		return upgrades.get(i);
	}

	public void addXY(float x, float y) {
		for (int i = 0; i < upgrades.size(); ++i) {
			upgrades.get(i).addXY(x, y);
		}
	}

	public void checkView(Rectangle view) {
		if(respawn){
			// Backwards for the same reason as removeAll, since an upgrade may be removed inside
			// the loop.
			for (int i = upgrades.size(); --i >= 0;) {
				Upgrade upgrade = upgrades.get(i);
				if (!upgrade.checkCollides(view)) {
					upgrade.updateOffScreen();
					if(upgrade.offscreenTooLong()){
						//remove
						remove(upgrade);
					}		
				} else {
					upgrade.setOnScreen();
				}
			}
		}
	}

	public boolean onScreen(Rectangle view) {
		return upgrades.size() != 0 ? upgrades.get(0).checkCollides(view) : false;
	}

	public float getAngleToUpgrade() {
		float angle;
		if (upgrades.size() == 0){
			angle = 0;	//no upgrades on, point up
		}else{
			Vector3 playerPos = player.getPosition();
			Vector3 pos = upgrades.get(0).getPosition();
			Vector3 d = pos.sub(playerPos);	//vector from ship to upgrade
			// Same convention as the target pointer, with 0 meaning straight up: an upgrade
			// directly left of the player gives 180 - 90 = 90.
			angle = (float) Math.atan2(d.y, d.x) * MathUtils.radiansToDegrees - 90;
		}
		return angle;
	}

	public float getMagToUpgrade() {
		float magnitude;
		if (upgrades.size() == 0){
			magnitude = 0;
		}else{
			Vector3 playerPos = player.getPosition();
			Vector3 pos = upgrades.get(0).getPosition();
			Vector3 d = pos.sub(playerPos);	//vector from ship to upgrade
			// This is the squared length, not the distance: an offset of (3, 4) returns 25 rather
			// than 5.
			magnitude = d.len2();
		}
		return magnitude;
	}

}
