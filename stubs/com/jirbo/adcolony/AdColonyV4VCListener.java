/*
 * Stand-in for AdColony's V4VC reward callback (see AdColony).
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
