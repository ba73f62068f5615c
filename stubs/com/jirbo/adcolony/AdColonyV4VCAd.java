/*
 * Stand-in for an AdColony V4VC (video for virtual currency) ad (see AdColony): showing it plays
 * it through, started, rewarded, finished.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private AdColonyAdListener listener;

    /**
     * The zone id is ignored in this stub.
     */
    public AdColonyV4VCAd(String zoneId) {
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (!AdColony.configured) {
            return;
        }
        listener.onAdColonyAdStarted(this);
        AdColonyV4VCReward reward = new AdColonyV4VCReward(!AdColony.skipNext);
        AdColony.skipNext = false;
        for (AdColonyV4VCListener l : AdColony.v4vcListeners) {
            l.onAdColonyV4VCReward(reward);
        }
        listener.onAdColonyAdAttemptFinished(this);
    }
}
