/*
 * Starts the game on the desktop through LWJGL3 and acts as its platform handler, where every
 * platform request does nothing or gives a fixed answer. The platform checks and ad availability
 * are false, the product map is empty, and a restore reports completion at once.
 */
package com.garbemex.game.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.garbemex.game.IActivityRequestHandler;
import com.garbemex.game.PilotGame;

import java.util.Date;
import java.util.HashMap;

/**
 * Desktop start: runs the game in a portrait window. The desktop has no store, ads,
 * leaderboards, notifications or analytics, so those requests do nothing here.
 */
public class DesktopLauncher implements IActivityRequestHandler {

	/**
	 * This is shared by main and by GameDriver, so tests run in the same 480 by 800 window and at
	 * the same frame rate a desktop player gets.
	 */
	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("PilotGame");
		config.setWindowedMode(480, 800);
		// The simulation advances one step per frame, as on a 60 Hz phone.
		config.setForegroundFPS(60);
		// The idle rate, used while the window lacks focus, is also 60, so the simulation keeps
		// its pace when the window is in the background.
		config.setIdleFPS(60);
		return config;
	}

	public static void main(String[] args) {
		new Lwjgl3Application(new PilotGame(new DesktopLauncher()), config());
	}

	@Override
	public void loginToGameCenter() {
	}

	@Override
	public boolean isAndroid() {
		return false;
	}

	@Override
	public boolean isiOS() {
		return false;
	}

	@Override
	public void showLeaderboards(int leaderboard) {
	}

	@Override
	public void postScoreToLeaderboard(int value) {
	}

	@Override
	public void onRedLevelReached() {
	}

	@Override
	public void onGreenLevelReached() {
	}

	@Override
	public void onGameStarted() {
	}

	@Override
	public void onInterrogatorPurchased() {
	}

	@Override
	public void onMissileUnlocked() {
	}

	@Override
	public void onNemesisUnlocked() {
	}

	@Override
	public long getUptime() {
		// These are milliseconds from the monotonic nanosecond clock, so wall-clock changes do not
		// move it. GameDriver.profile stamps its uptime the same way.
		return System.nanoTime() / 1000000L;
	}

	@Override
	public HashMap<String, String> getProducts() {
		// Each call returns a fresh empty map, so no product has a store price here.
		return new HashMap<String, String>();
	}

	/**
	 * No store here: a purchase never completes.
	 */
	@Override
	public void purchase(String product, PurchaseCompleteHandler handler) {
	}

	@Override
	public void restoreIAP(PurchaseCompleteHandler handler) {
		// Reports the restore as finished at once with nothing restored, which lets the settings
		// screen show its success message.
		handler.onRestoreComplete();
	}

	@Override
	public void onPirateTimeReducePurchased() {
	}

	@Override
	public void onPirateBringItPurchased() {
	}

	@Override
	public boolean canShowAd() {
		return false;
	}

	@Override
	public void showAd(AdFinishedHandler handler) {
	}

	@Override
	public void onAdReward() {
	}

	@Override
	public void schedulePirateNotification(String title, Date at) {
	}

	@Override
	public void acknowledgeNotifications() {
	}

	@Override
	public void onShipPurchased(String productID) {
	}
}
