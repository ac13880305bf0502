/*
 * Covers the country picker that ConnectionActivity opens when no country is chosen. picker opens
 * it and returns its RecyclerView, tap clicks a row by country name, and the tests check where
 * free and pro choices lead.
 */
package com.solvivik.vpn

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.ui.activities.ConnectionActivity
import com.solvivik.vpn.ui.activities.CountriesActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.Host

class CountriesTest : AppTest() {
    /** The picker that the signed-in main screen opens, with its rows laid out. */
    private fun picker(): RecyclerView {
        open<ConnectionActivity>(ConnectionActivity.newIntent(app).also { signIn() })
        // 100 ms of Host time lets the picker come up and lay out its rows before they are looked
        // up.
        Host.advance(Duration.ofMillis(100))
        return (Host.top as CountriesActivity).findViewById(R.id.countries)
    }

    private fun RecyclerView.tap(name: String) {
        // The row is found by the country's index in DataManager.countries, so adapter order must
        // match that list; a row that is not laid out gives null and the !! fails.
        findViewHolderForAdapterPosition(DataManager.countries!!.indexOfFirst { it.name == name })!!.itemView.performClick()
        Host.settle()
    }

    @Test
    fun `the list shows, a free country goes back to the main screen, and the app can be shared`() {
        val list = picker()
        // The API's list holds six countries.
        assertEquals(6, list.adapter!!.itemCount)
        (Host.top as CountriesActivity).click(R.id.share)
        // Sharing is an external intent, recorded by Host rather than shown.
        assertEquals(Intent.ACTION_SEND, Host.external.last().action)
        list.tap("Germany")
        assertEquals("Germany", DataManager.country!!.name)
        // Host.shown lists the screens in the order they opened.
        assertEquals(listOf("ConnectionActivity", "CountriesActivity"), Host.shown)
        assertEquals(ConnectionActivity::class.java, Host.top!!.javaClass)
    }

    @Test
    fun `a pro country without subscription shows the VIP alert, whose video falls back to subscriptions`() {
        picker().tap("Japan")
        // The pro choice is refused, so no country is stored.
        assertEquals(null, DataManager.country)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.settle()
        assertEquals("SubscriptionsActivity", Host.shown.last())
    }

    @Test
    fun `the back button hides when the caller asks`() {
        // false asks the picker to hide its back button; signIn runs before the screen opens.
        val countries = open<CountriesActivity>(CountriesActivity.newIntent(app, false).also { signIn() })
        assertEquals(View.INVISIBLE, countries.findViewById<View>(R.id.back).visibility)
    }
}
