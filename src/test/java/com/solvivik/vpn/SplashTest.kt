/*
 * Starts the app from its launcher through Host and checks what the splash screen leaves in
 * DataManager. That covers the remote settings or, offline, a made-up base URL matching a fixed
 * pattern, the choice of ads, and the acknowledgement of a pending purchase. The runs that reach
 * it end on OnBoardingActivity.
 */
package com.solvivik.vpn

import com.android.billingclient.api.BillingClient
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.ProtocolType
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.Host

class SplashTest : AppTest() {
    @Test
    fun `the remote settings are applied, with Yandex ads for a Russian locale`() {
        val reserve = """{"id_country":0,"config":"client","connect":1,"ip":"198.51.100.7","protocol":"openvpn"}"""
        Host.remoteConfig("secret" to "remote secret", "isYandexAd" to "true", "banner_id" to "R-M-1", "reserve_config" to reserve)
        val locale = Locale.getDefault()
        // The default locale is JVM-wide, so it is set only around the start and restored in
        // finally, even if the start throws.
        Locale.setDefault(Locale("ru", "RU"))
        try {
            Host.startApp()
        } finally {
            Locale.setDefault(locale)
        }
        // Host.remoteConfig already made the ApiServer, so Host.api() returns that same one, and
        // its URL is the main_url the app read.
        assertEquals(Host.api().url, DataManager.baseUrl)
        assertEquals("remote secret", DataManager.key)
        assertEquals("R-M-1", DataManager.bannerAd)
        assertFalse(DataManager.isGoogleAds)
        assertEquals(ProtocolType.openvpn, DataManager.reserve!!.protocol)
        assertEquals("OnBoardingActivity", Host.shown.last())
    }

    @Test
    fun `offline, the splash screen makes up a base URL and goes on`() {
        Host.startApp()
        assertTrue(DataManager.baseUrl!!.matches(Regex("https://[a-zA-Z0-9]{5,15}\\.api-host\\.example/")))
        assertTrue(DataManager.isGoogleAds)
        assertEquals(listOf("SplashActivity", "OnBoardingActivity"), Host.shown)
    }

    @Test
    fun `an unacknowledged purchase is acknowledged and makes a subscriber`() {
        val purchase = BillingClient.recordPurchase("sub1month")
        Host.remoteConfig()
        Host.startApp()
        assertTrue(purchase.isAcknowledged)
        assertEquals("sub1month", DataManager.subscription)
    }
}
