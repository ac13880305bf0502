// Plain stand-in for the Google Mobile Ads SDK (not served): nothing ever fills, every load fails.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}

    internal fun noFill(report: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post { report(LoadAdError(3, "No fill.", "com.google.android.gms.ads")) }
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Nothing is requested or shown and no outcome is reported, where the real AdView loads an ad
     * into itself.
     */
    fun loadAd(request: AdRequest) {}
}
