/*
 * Adds rewarded video ads on top of the notification layer, setting up AdColony and Unity Ads in
 * onCreate and pointing Unity Ads at this activity again on each resume. showAd stores the
 * caller's finish handler in a static field and starts a Unity Ads video only when both Unity Ads
 * readiness checks pass. The Unity Ads completion callback, or the AdColony reward callback, then
 * reports the outcome to that handler and calls onAdReward on success.
 */
package com.garbemex.game.android;

import android.os.Bundle;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.garbemex.game.IActivityRequestHandler;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public abstract class AdActivity extends NotificationActivity implements
		AdColonyAdListener, AdColonyV4VCListener,
		AdColonyAdAvailabilityListener, IUnityAdsListener {
	/**
	 * Static, so the ad callbacks can still reach the handler set by showAd. Each showAd call
	 * replaces it and nothing clears it, so a later callback reports to the most recent caller.
	 */
	private static IActivityRequestHandler.AdFinishedHandler adFinishedHandler = null;
	private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
	private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	private AdColonyV4VCAd v4vc_ad;

	/**
	 * Each run builds a new AdColony rewarded ad for ZONE_ID with this activity as its listener,
	 * so v4vc_ad always holds the latest one.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			v4vc_ad = new AdColonyV4VCAd(ZONE_ID).withListener(AdActivity.this);
			v4vc_ad.show();
		}

	};

	@Override
	public void onFetchCompleted() {
		System.out.println("UnityAds: onFetchCompleted");

	}

	@Override
	public void onFetchFailed() {
		System.out.println("UnityAds: onFetchFailed");

	}

	@Override
	public void onHide() {
		System.out.println("UnityAds: onHide");

	}

	@Override
	public void onShow() {
		System.out.println("UnityAds: onShow");

	}

	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		System.out.println("UnityAds: onVideoCompleted - skipped=" + skipped);
		// Completion is reported only when showAd has registered a handler. The handler gets true
		// for a watched video and false for a skipped one, and only a watched video triggers
		// onAdReward.
		if (adFinishedHandler != null) {
			adFinishedHandler.onAdFinished(!skipped);
			if (!skipped) {
				this.onAdReward();
			}
		}

	}

	@Override
	public void onVideoStarted() {
		System.out.println("UnityAds: onVideoStarted");

	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so Unity Ads always shows over the activity that is currently in
		// front.
		UnityAds.changeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The V4VC and availability listeners registered next are the ones onDestroy removes.
		AdColony.configure(this, "version:1.0,store:google", APP_ID, ZONE_ID);
		AdColony.addV4VCListener(this);
		AdColony.addAdAvailabilityListener(this);

		UnityAds.init(this, "YOUR_UNITY_ADS_GAME_ID", this);

	}

	@Override
	protected void onDestroy() {
		// The listeners added in onCreate are removed, so AdColony keeps no destroyed activity.
		AdColony.removeV4VCListener(this);
		AdColony.removeAdAvailabilityListener(this);
		super.onDestroy();
	}

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {

	}

	@Override
	public boolean canShowAd() {
		// Both Unity Ads checks must return true; if either is false, no ad is offered.
		return UnityAds.canShow() && UnityAds.canShowAds();
	}

	@Override
	public void showAd(IActivityRequestHandler.AdFinishedHandler adHandler) {
		// The handler is stored before the check, so when no ad can be shown it stays registered
		// but gets no call from this method.
		adFinishedHandler = adHandler;
		if (this.canShowAd()) {
			UnityAds.show();
		}
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		System.out.println("onAdColonyAdStarted called");
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		// reward.success() becomes the finished flag, and only a successful reward triggers
		// onAdReward.
		if (adFinishedHandler != null) {
			adFinishedHandler.onAdFinished(reward.success());
			if (reward.success()) {
				this.onAdReward();
			}
		}
	}
}
