/*
 * Callback passed with each coin consume request. When billingResult.b() is 0 it posts a
 * CoinGrantTask to the UI thread, carrying the activity and the coinSkus position; any other
 * result does nothing.
 */
package com.norsatra.pick3rundowns;

import X0.n_2;

public class CoinConsumeListener implements n_2 {

    public final int skuIndex;
    public final store outerStore;

    public CoinConsumeListener(store outerStore, int skuIndex) {
        this.outerStore = outerStore;
        this.skuIndex = skuIndex;
    }

    @Override
    public void a(com.android.billingclient.api.a_2 billingResult, String purchaseToken) {

        // response code 0 = OK
        if (billingResult.b() == 0) {

            outerStore.runOnUiThread(new CoinGrantTask(this));

        }
    }

}
