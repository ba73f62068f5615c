/*
 * Collectible coin that carries an upgrade type, plus time, scale and alpha for display; init and
 * reset put scale and alpha back to 1.
 */
package com.garbemex.game.entity;

public class Upgrade extends Coin {

	public static enum Type {
		WATCH(), GUN(), SHIELD(), MAGNET(), NUKE(), MISSILE(), TARGET
	}

	private Type type;

	public float time = 0;
	public float scale = 1;
	public float alpha = 1;

	public Type getType() {
		return type;
	}

	public void init(float x, float y, Type t) {
		this.type = t;
		scale = 1;
		alpha = 1;
		super.init(x, y);
	}

	/**
	 * Copies position, momentum, time and type only; scale and alpha keep this instance's own
	 * values.
	 */
	public void copy(Upgrade other) {
		this.current.position.set(other.current.position);
		this.current.momentum.set(other.current.momentum);
		this.time = other.time;
		this.type = other.type;
	}

	public void reset() {
		super.reset();
		alpha = 1;
		scale = 1;
		time = 0;
	}
}
