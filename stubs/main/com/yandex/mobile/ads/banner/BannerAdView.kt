// Plain stand-in for the Yandex Mobile Ads SDK (not served): a banner that never fills.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun flexibleSize(width: Int, height: Int) = AdSize(width, height)
    }
}

class BannerAdView(context: Context) : FrameLayout(context) {
    private var adUnitId: String? = null
    private var adSize: AdSize? = null

    fun setAdUnitId(id: String?) {
        adUnitId = id
    }

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /**
     * Does nothing, where the real banner requests and displays an ad.
     */
    fun loadAd(request: AdRequest) {}
}
