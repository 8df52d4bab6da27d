/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not rebuilt here: only the members the ad
 * helper calls. Loads answer on the main thread with a loaded ad unless a test marked the unit no-fill.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A plain placeholder view that shows "Ad" and its unit. */
public class AdManagerAdView extends TextView {
    private final String adUnitId;

    public AdManagerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
        setText("Ad: " + adUnitId);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#ECEFF1"));
        setTextColor(Color.parseColor("#263238"));
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
