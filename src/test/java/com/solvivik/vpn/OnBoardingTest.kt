/*
 * Drives the onboarding screen through Host: first its five-slide pager and Next button, then
 * Skip, which signs in and opens the main screens. Host.shown lists launched activities by class
 * name in order, so each phase clears it and then checks the screen order. A failed sign-in must
 * leave no token behind.
 */
package com.solvivik.vpn

import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.ui.activities.OnBoardingActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.Host
import standin.ShadowCredentialManager

class OnBoardingTest : AppTest() {
    @Test
    fun `five slides, Next moves on and the last says Go`() {
        val activity = open<OnBoardingActivity>(OnBoardingActivity.newIntent(app))
        val next = activity.findViewById<Button>(R.id.next)
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.pager).adapter!!.itemCount)
        // Host.texts() lists the top screen's visible texts in layout order, so index 1 is the
        // second text shown.
        assertEquals("Secure connection", Host.texts()[1])
        // A second of device time after each click lets the pager's move settle; four moves go
        // from slide 1 to slide 5.
        repeat(4) {
            next.performClick()
            Host.advance(Duration.ofSeconds(1))
        }
        assertEquals("VIP servers", Host.texts()[1])
        assertEquals("Go", next.text)
    }

    @Test
    fun `sign-in stores the token and opens the main screen, where the next start and Skip go straight`() {
        Host.remoteConfig()
        open<OnBoardingActivity>(OnBoardingActivity.newIntent(app)).click(R.id.skip)
        assertTrue(DataManager.ggAuth!!.startsWith("id-token-"))
        assertEquals(listOf("OnBoardingActivity", "ConnectionActivity", "CountriesActivity"), Host.shown)

        Host.shown.clear()
        Host.startApp()
        assertEquals(listOf("SplashActivity", "ConnectionActivity"), Host.shown.take(2))

        Host.shown.clear()
        open<OnBoardingActivity>(OnBoardingActivity.newIntent(app)).click(R.id.skip)
        assertEquals(listOf("OnBoardingActivity", "ConnectionActivity"), Host.shown.take(2))
    }

    @Test
    fun `a failed sign-in closes the app`() {
        // Null, unlike the address Host.reset sets, so the sign-in fails.
        ShadowCredentialManager.account = null
        val activity = open<OnBoardingActivity>(OnBoardingActivity.newIntent(app))
        activity.click(R.id.skip)
        assertTrue(activity.isFinishing)
        assertEquals(null, DataManager.ggAuth)
    }
}
