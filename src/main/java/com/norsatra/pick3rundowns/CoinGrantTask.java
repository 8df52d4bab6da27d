/*
 * Runs on the UI thread after a coin pack is consumed: it increments that pack's count in
 * "MyPref", shows a toast, refreshes the labels and adds the pack's coins to the balance.
 */
package com.norsatra.pick3rundowns;

import android.widget.Toast;

public class CoinGrantTask implements Runnable {
    public final CoinConsumeListener listener;

    public CoinGrantTask(CoinConsumeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        int count = listener.outerStore.getCoinPurchaseCount((String) store.coinSkus.get(listener.skuIndex));
        count++;
        listener.outerStore.saveInt((String) store.coinSkus.get(listener.skuIndex), count);

        Toast.makeText(listener.outerStore.getApplicationContext(), store.coinSkus.get(listener.skuIndex) + " purchased", Toast.LENGTH_SHORT).show();
        listener.outerStore.refreshPriceLabels();

        // This is a reference comparison: position 0 holds the coins500Sku object itself, so it
        // adds 500 and any other position adds 1500. onPause then saves rewardCoins and onResume
        // reloads it into the label.
        if(store.coinSkus.get(listener.skuIndex) == store.coins500Sku){

            listener.outerStore.rewardCoins = listener.outerStore.rewardCoins + 500;
            listener.outerStore.onPause();
            listener.outerStore.onResume();

        }else{

            listener.outerStore.rewardCoins = listener.outerStore.rewardCoins + 1500;
            listener.outerStore.onPause();
            listener.outerStore.onResume();

        }

    }

}
