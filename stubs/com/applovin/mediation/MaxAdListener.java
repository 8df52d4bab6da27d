/*
 * Stand-in for the AppLovin MAX SDK, which is not rebuilt here: only the members the ad helper calls.
 * Answers come on the main thread; a unit that is blank answers with no fill.
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
