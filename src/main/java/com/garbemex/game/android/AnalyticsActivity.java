/*
 * Sends game events to Google Analytics. getTracker creates one Tracker per TrackerName under
 * PROPERTY_ID on first request and caches it in mTrackers. Each game hook (ad reward, purchases,
 * unlocks, levels reached, game start) fetches the APP_TRACKER and sends one event hit with a
 * fixed category, action and label. onStart and onStop report the activity's start and stop to
 * GoogleAnalytics.
 */
package com.garbemex.game.android;

import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsActivity extends BaseActivity {
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		E_COMMERCE_TRACKER,
	}

	/**
	 * Every tracker is created with this same property ID, so the TrackerName values differ only
	 * as cache keys.
	 */
	private static final String PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

	/**
	 * Cache of created trackers, keyed by name. It is read and written only inside the
	 * synchronized getTracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized, so two threads asking for the same name cannot both create a tracker. The
	 * first call for a name creates and stores it; later calls return the cached one.
	 */
	synchronized protected Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Makes sure the app tracker exists, then reports the activity stop that ends the start.
		getTracker(TrackerName.APP_TRACKER);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAdReward() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// Sent only for a fully watched or successfully rewarded ad, as category "Ad", action "Ad
		// view".
		t.send(new HitBuilders.EventBuilder().setCategory("Ad").setAction("Ad view").setLabel("View").build());
	}

	@Override
	public void onShipPurchased(String shipPack) {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// The pack name becomes the action, so each ship pack shows up as its own action under
		// "Purchase".
		t.send(new HitBuilders.EventBuilder().setCategory("Purchase").setAction(shipPack).setLabel("Gold Purchase")
				.build());
	}

	@Override
	public void onPirateBringItPurchased() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Purchase").setAction("Bring It!").setLabel("Gold Purchase")
				.build());
	}

	@Override
	public void onNemesisUnlocked() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Unlock").setAction("Nemesis").setLabel("Special Unlock")
				.build());
	}

	@Override
	public void onMissileUnlocked() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Unlock").setAction("Rogue Missile")
				.setLabel("Special Unlock").build());
	}

	@Override
	public void onGameStarted() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Game Started").setLabel("Game Started")
				.build());
	}

	@Override
	public void onRedLevelReached() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Red Level").setLabel("Level Reached")
				.build());
	}

	@Override
	public void onGreenLevelReached() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Green Level").setLabel("Level Reached")
				.build());
	}

	@Override
	public void onInterrogatorPurchased() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		// The "Money Purchase" label separates these purchases from the "Gold Purchase" events
		// above.
		t.send(new HitBuilders.EventBuilder().setCategory("Purchase").setAction("Interrogator")
				.setLabel("Money Purchase").build());
	}

	@Override
	public void onPirateTimeReducePurchased() {
		Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("Purchase").setAction("Pirate Time Reduction")
				.setLabel("Money Purchase").build());
	}
}
