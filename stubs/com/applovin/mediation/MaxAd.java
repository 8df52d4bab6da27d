/*
 * Stand-in for the AppLovin MAX SDK, which is not rebuilt here: only the members the ad helper calls.
 * Answers come on the main thread; a unit that is blank answers with no fill.
 */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
