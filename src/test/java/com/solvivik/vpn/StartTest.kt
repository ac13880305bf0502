/*
 * Checks that launching through the manifest's launcher intent runs the App application class and
 * shows the splash screen, then onboarding.
 */
package com.solvivik.vpn

import com.solvivik.vpn.ui.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.Host

class StartTest : AppTest() {
    @Test
    fun `the launcher starts the app through App and the splash screen`() {
        Host.remoteConfig()
        Host.startApp()
        assertTrue(app is App)
        assertEquals(listOf("SplashActivity", "OnBoardingActivity"), Host.shown)
    }
}
