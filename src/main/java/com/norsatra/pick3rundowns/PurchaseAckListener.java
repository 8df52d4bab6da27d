/*
 * Callback for a non-consumable acknowledge request. Only when billingResult.b() is 0 does it post
 * a PurchaseAckTask to the UI thread, carrying the activity and the nonConsumableSkus position.
 */
package com.norsatra.pick3rundowns;

import X0.b_2;

public class PurchaseAckListener implements b_2 {

    public final int skuIndex;
    public final store outerStore;

    public PurchaseAckListener(store outerStore, int skuIndex) {
        this.outerStore = outerStore;
        this.skuIndex = skuIndex;
    }

    @Override
    public void a(com.android.billingclient.api.a_2 billingResult) {

        // response code 0 = OK
        if (billingResult.b() == 0) {

            outerStore.runOnUiThread(new PurchaseAckTask(this));

        }
    }
}
