/*
 * Checks the rate dialog over two rounds. Three counted runs and a connect show it, and both
 * Cancel (the neutral button) and Rate leave RateData.showRate() false. Rate's store link lands in
 * Host.external, because no activity of the app resolves it.
 */
package com.solvivik.vpn

import androidx.appcompat.app.AlertDialog
import com.solvivik.vpn.data.database.RateData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import standin.Host

class RateTest : AppTest() {
    @Test
    fun `after the counted connects the app's rate dialog shows, Cancel counts anew and Rate opens the store`() {
        repeat(3) { RateData.addRunCount() }
        val main = connectTo("Germany")
        assertEquals("Rate the app", dialog().title())
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        Host.settle()
        assertFalse(RateData.showRate())

        repeat(3) { RateData.addRunCount() }
        main.click(R.id.connect)
        main.click(R.id.connect)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertEquals("market://details?id=com.solvivik.vpn", Host.external.last().dataString)
        assertFalse(RateData.showRate())
    }
}
