/*
 * Callbacks that entities use to report shots, with separate player and AI methods: bullets are
 * given by position and angles in degrees, and missiles by position and a target vector.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.math.Vector3;

//callbacks for projectiles fired by the player and ai ships
public interface IProjectileHandler {
	
	public abstract void onBulletFired (float x, float y, float angleDeg, float degrees, Bullet.BulletColor colour);
	public abstract void onMissileFired (float x, float y, Vector3 target, Missile.MissileColor colour);
	public abstract void onAiBulletFired (float x, float y, float angleDeg, float degrees, Bullet.BulletColor colour);
	public abstract void onAiMissileFired (float x, float y, Vector3 target, Missile.MissileColor colour);
	
}
