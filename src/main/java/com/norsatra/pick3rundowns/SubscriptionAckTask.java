/*
 * Runs on the UI thread after a subscription is acknowledged: it stores true under that plan's
 * string in "MyPref", shows a toast, and refreshes the labels so the plan shows its subscribed
 * text.
 */
package com.norsatra.pick3rundowns;

import android.widget.Toast;

public class SubscriptionAckTask implements Runnable {
    public final SubscriptionAckListener listener;

    public SubscriptionAckTask(SubscriptionAckListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.outerStore.saveSubscriptionFlag((String) store.subscriptionSkus.get(listener.skuIndex), true);
        Toast.makeText(listener.outerStore.getApplicationContext(), "Subscribe Item " + store.subscriptionSkus.get(listener.skuIndex) + " is Subscribed", Toast.LENGTH_SHORT).show();
        listener.outerStore.refreshPriceLabels();

    }

}
