/*
 * Stand-in for the AdColony ad network, which can't be had here: once configured, a V4VC ad plays
 * through at once and rewards its listeners; a test's own call may make the next one skipped.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
    static boolean configured = false;
    static boolean skipNext = false;
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

    /** A new configuration starts with no listeners. */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        configured = true;
        v4vcListeners.clear();
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.remove(listener);
    }

    /** Ads stay available once configured, so there is never a change to report. */
    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    /** For tests: the next ad is skipped. */
    public static void skipNext() {
        skipNext = true;
    }
}
