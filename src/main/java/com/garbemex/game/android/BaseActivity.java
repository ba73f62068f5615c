/*
 * Default IActivityRequestHandler for the libGDX Android application. Every request does nothing:
 * canShowAd, isAndroid and isiOS return false, getUptime returns 0, and getProducts returns null.
 * Subclasses override only what they support, so any hook they leave alone silently has no effect.
 */
package com.garbemex.game.android;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.garbemex.game.IActivityRequestHandler;

import java.util.Date;
import java.util.HashMap;

public class BaseActivity extends AndroidApplication implements IActivityRequestHandler{
	
	@Override
	public boolean canShowAd() {
		// Returning false means callers that check this before showAd never request an ad from
		// this class.
		return false;
	}

	@Override
	public void showAd(AdFinishedHandler adHandler) {
		
	}

	@Override
	public void loginToGameCenter() {
		
	}

	@Override
	public void showLeaderboards(int score) {
		
	}

	@Override
	public void postScoreToLeaderboard(int score) {
		
	}

	@Override
	public void restoreIAP(PurchaseCompleteHandler purchaseHandler) {
	
	}

	@Override
	public void purchase(String productId, PurchaseCompleteHandler purchaseHandler) {
		
	}

	@Override
	public HashMap<String, String> getProducts() {
		// Callers get null, not an empty map, unless a subclass supplies products.
		return null;
	}

	@Override
	public void schedulePirateNotification(String msg, Date when) {
		
	}

	@Override
	public void acknowledgeNotifications() {
		
	}

	@Override
	public long getUptime() {
		return 0;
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
	public void onShipPurchased(String shipPack) {
		
	}

	@Override
	public void onNemesisUnlocked() {
		
	}

	@Override
	public void onMissileUnlocked() {
		
	}

	@Override
	public void onGameStarted() {
		
	}

	@Override
	public void onPirateBringItPurchased() {
		
	}

	@Override
	public void onRedLevelReached() {
		
	}

	@Override
	public void onGreenLevelReached() {
		
	}

	@Override
	public void onInterrogatorPurchased() {
		
	}

	@Override
	public void onPirateTimeReducePurchased() {
		
	}

	@Override
	public void onAdReward() {
	}
}
