package com.velredex.adhelper.rewarded

import android.app.Activity
import android.util.Log
import androidx.annotation.Keep
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.velredex.adhelper.utils.rewardAdUnitList

object RewardVideoHelper {
    private val TAG = "AHSDK-${this::class.java.simpleName}"
    private var rewardedAd: RewardedAd? = null
    private var onRewardedAdClosed: () -> Unit = {}

    /**
     * Tries the screen's units in their configured order until one loads. onAdClosed runs when
     * that ad is dismissed; it never runs while no unit loads.
     */
    @Keep
    fun loadRewardVideoAD(fActivity: Activity, fScreenId: String, onAdClosed: () -> Unit) {
        val units = rewardAdUnitList.filter { it.screenId == fScreenId }.map { it.unit }
        loadUnit(fActivity, units, 0, onAdClosed)
    }

    private fun loadUnit(activity: Activity, units: List<String>, index: Int, onAdClosed: () -> Unit) {
        if (index >= units.size) {
            Log.d(TAG, "no rewarded unit loaded")
            return
        }
        RewardedAd.load(activity, units[index], AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                Log.d(TAG, "rewarded ad loaded, index $index")
                rewardedAd = ad
                onRewardedAdClosed = onAdClosed
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                loadUnit(activity, units, index + 1, onAdClosed)
            }
        })
    }

    /**
     * Shows the loaded ad once. onReward(true) comes when the user earns the reward, before the
     * load's onAdClosed; onReward(false) when no ad is loaded, the ad fails to show (then the load's
     * onAdClosed too) or the ad is dismissed unearned.
     */
    @Keep
    fun showRewardVideoAd(fActivity: Activity, onReward: (Boolean) -> Unit) {
        val ad = rewardedAd ?: return onReward(false)
        val onAdClosed = onRewardedAdClosed
        rewardedAd = null
        var earned = false
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                if (!earned) onReward(false)
                onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                onReward(false)
                onAdClosed()
            }
        }
        ad.show(fActivity) {
            earned = true
            onReward(true)
        }
    }
}
