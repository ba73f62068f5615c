/*
 * Calls a listener repeatedly while switched on: each update adds a tick, fires once ticks reach
 * wait, then restarts the count. Switching on primes ticks to wait, so the first callback comes on
 * the next update.
 */
package com.garbemex.game.entity;

public class AutomaticCallback {
	private int wait=0;
	private int ticks=0;
	private boolean firing = false;
	private AutomaticCallbackListener listener;

	public static interface AutomaticCallbackListener {
		void onCallback();
	}
	
	public AutomaticCallback(AutomaticCallbackListener listener, int wait) {
		this.listener = listener;
		this.wait = wait;
	}
	
	public void init() {
		ticks = 0;
		firing = false;
	}
	
	public void setWaitTime(int waitTime) {
		this.wait = waitTime;
	}
	
	public void update() {
		if (firing) {
			ticks++;
			if (ticks >= wait) {
				listener.onCallback();
				ticks = 0;
			}
		}
	}

	public void setFiring(boolean fire) {
		if (!firing && fire) {
			firing = true;
			ticks = wait;
		} else if (!fire) {
			firing = false;
		}
	}

}
