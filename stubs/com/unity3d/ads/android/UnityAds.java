/*
 * Stand-in for the Unity Ads network, which can't be had here: once initialised an ad can be
 * shown, and showing one plays it through the listener (shown, started, completed, hidden); a
 * test's own call may make the next one skipped.
 */
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean skipNext = false;

    /**
     * The game id is ignored; the fetch completes at once.
     */
    public static void init(Activity activity, String gameId, IUnityAdsListener l) {
        listener = l;
        listener.onFetchCompleted();
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return listener != null;
    }

    public static boolean canShowAds() {
        return listener != null;
    }

    public static boolean show() {
        if (listener == null) {
            return false;
        }
        boolean skipped = skipNext;
        skipNext = false;
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("", skipped);
        listener.onHide();
        return true;
    }

    /** For tests: the next ad is skipped. */
    public static void skipNext() {
        skipNext = true;
    }
}
