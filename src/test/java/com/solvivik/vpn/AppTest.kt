/*
 * The UI tests' base class resets Host before each test. It wraps Host's launch, settle and clock
 * calls in helpers that open screens, click views and read texts and dialogs. The scenario helpers
 * at the end call signIn first, so what they set in DataManager is in place before the activity
 * starts.
 */
package com.solvivik.vpn

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.Country
import com.solvivik.vpn.ui.activities.ConnectionActivity
import com.solvivik.vpn.ui.activities.CountriesActivity
import java.time.Duration
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.Host

/** Each test starts from a fresh install, with Android's part done by the Host stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = Host.app

    @Before
    fun freshInstall() = Host.reset()

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T = (Host.launch(intent, null) as T).also { Host.settle() }

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        Host.settle()
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fails with an exception if no dialog has been shown yet.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    /**
     * Calls Host.api, then stores a ggAuth; tests that need a silent server switch off answering
     * on that same Host.api().
     */
    fun signIn() {
        Host.api()
        DataManager.ggAuth = "id-token"
    }

    /** The main screen of a user signed in earlier, who had chosen a country. */
    fun main(): ConnectionActivity {
        signIn()
        // A country is preset, so the screen opens without first showing the picker that connectTo
        // relies on.
        DataManager.country = Country(1, "Germany", "", false)
        return open(ConnectionActivity.newIntent(app))
    }

    /** The main screen, signed in, after the country picker it opens was answered with the named country. */
    fun connectTo(name: String): ConnectionActivity {
        signIn()
        val main = open<ConnectionActivity>(ConnectionActivity.newIntent(app))
        (Host.top as CountriesActivity).onCountrySelected(DataManager.countries!!.first { it.name == name })
        // The connect tests read "Connected" as soon as this returns, after these 3 s of Host
        // time.
        Host.advance(Duration.ofSeconds(3))
        return main
    }
}
