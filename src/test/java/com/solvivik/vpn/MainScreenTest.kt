/*
 * Checks the main screen's header controls, each starting from main(): the theme switch, the
 * account menu, the VIP header with its delayed advert, and which ad banner is placed in
 * adsContainer.
 */
package com.solvivik.vpn

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.ui.activities.ConnectionActivity
import com.yandex.mobile.ads.banner.BannerAdView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.Host

class MainScreenTest : AppTest() {
    @Test
    fun `the theme switch flips the theme and starts the screen anew`() {
        val first = main()
        first.click(R.id.themeSwitch)
        assertTrue(DataManager.isDarkTheme)
        // The switch restarts the screen: the first instance finishes and a new one is on top.
        assertTrue(first.isFinishing)
        val second = Host.top as ConnectionActivity
        // bkgColor is an app attribute looked up by name, then resolved in the new screen's theme.
        val background = TypedValue().also { second.theme.resolveAttribute(app.resources.getIdentifier("bkgColor", "attr", app.packageName), it, true) }
        assertEquals(app.getColor(R.color.colorBlueDark), background.data)
    }

    @Test
    fun `the account menu logs out to the splash screen`() {
        val main = main()
        main.click(R.id.userIcon)
        (shadowOf(app).latestPopupWindow.contentView as ListView).performItemClick(null, 0, 0)
        // Item 0 of the account popup is logout, and the click is settled before the checks.
        Host.settle()
        assertEquals(null, DataManager.ggAuth)
        assertTrue(main.isFinishing)
        assertTrue("SplashActivity" in Host.shown)
    }

    @Test
    fun `the header offers VIP with ads, and the banner's advert shows 15 s after the token`() {
        val main = main()
        assertEquals("Get VIP", main.text(R.id.subscriptionTitle))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.adsContainer).visibility)
        assertEquals("Not connected", main.text(R.id.status))
        // Fifteen seconds of Host time after the token, the VIP dialog appears.
        Host.advance(Duration.ofSeconds(15))
        assertEquals("Try VIP", dialog().title())
    }

    @Test
    fun `with the Yandex flag the banner is Yandex's`() {
        // Set before main() opens the screen, which reads the flag when it places the banner.
        DataManager.isGoogleAds = false
        val ads = main().findViewById<FrameLayout>(R.id.adsContainer)
        assertTrue(ads.getChildAt(0) is BannerAdView)
    }
}
