/*
 * Clears the connection screen's interstitial ad and requests a new one whenever the ad is
 * dismissed or fails to show, because a shown ad can't be reused.
 */
package com.solvivik.vpn.ui.activities

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

private class ReloadFullScreenAdCallback(private val activity: ConnectionActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        activity.interstitialAd = null
        activity.reloadFullScreenAd()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        activity.interstitialAd = null
        activity.reloadFullScreenAd()
    }
}
