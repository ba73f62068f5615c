/*
 * Android entry activity. After the superclass chain has set up billing, ads, notifications and
 * analytics, it starts the libGDX PilotGame with a default configuration, passing itself as the
 * platform request handler.
 */
package com.garbemex.game.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.garbemex.game.PilotGame;

public class AndroidLauncher extends IABActivity {
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		// Must run first, so the billing and ad setup in the superclasses happens before the game
		// starts.
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new PilotGame(this), config);
	}
	
	@Override
	public boolean isAndroid() {
		return true;
	}
	
	@Override
	public boolean isiOS() {
		return false;
	}
}
