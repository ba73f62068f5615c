/*
 * Stand-in for AdColony's V4VC reward (see AdColony): whether the video was watched through.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final boolean success;

    AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
