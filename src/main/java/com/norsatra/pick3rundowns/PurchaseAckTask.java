/*
 * Runs on the UI thread after a non-consumable is acknowledged: it stores true under that product
 * string in "MyPref", shows a toast and refreshes the labels.
 */
package com.norsatra.pick3rundowns;

import android.widget.Toast;

public class PurchaseAckTask implements Runnable {
    public final PurchaseAckListener listener;

    public PurchaseAckTask(PurchaseAckListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.outerStore.savePurchaseFlag((String) store.nonConsumableSkus.get(listener.skuIndex), true);
        Toast.makeText(listener.outerStore.getApplicationContext(), "Purchase Item " + store.nonConsumableSkus.get(listener.skuIndex) + " is Purchased", Toast.LENGTH_SHORT).show();
        listener.outerStore.refreshPriceLabels();

    }
}
