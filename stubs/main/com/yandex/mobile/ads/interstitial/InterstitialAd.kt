// Plain stand-in for the Yandex Mobile Ads SDK (not served): every interstitial load fails.
package com.yandex.mobile.ads.interstitial

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

interface InterstitialAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdShown()
    fun onAdDismissed()
    fun onImpression(impressionData: ImpressionData?)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
}

class InterstitialAd(context: Context) {
    private var adUnitId: String? = null
    private var listener: InterstitialAdEventListener? = null
    val isLoaded = false

    fun setAdUnitId(id: String?) {
        adUnitId = id
    }

    fun setInterstitialAdEventListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        // Request and unit ID are ignored; every load fails, so isLoaded stays false and show()
        // does nothing.
        Handler(Looper.getMainLooper()).post { listener?.onAdFailedToLoad(AdRequestError(4, "No fill")) }
    }

    fun show() {}

    fun destroy() {
        listener = null
    }
}
