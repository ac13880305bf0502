/*
 * Keeps the rate prompt's state in preferences and shows the prompt. RateData reads and writes a
 * run counter and a rated flag through SharedPrefsHelper's Int and Boolean overloads, which always
 * use the unencrypted store. showRateDialog builds the dialog; Rate calls launchMarket and Cancel
 * resets the counter. launchMarket sets the rated flag before it opens the store page, so the
 * prompt stops even if no app can open the page.
 */
package com.solvivik.vpn.data.database

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.solvivik.vpn.R

const val BANNER_ID = "YOUR_BANNER_ID"
const val DEFAULT_KEY = "YOUR_DEFAULT_KEY"
const val FULLSCREEN_ID = "YOUR_FULLSCREEN_ID"
const val SHARED_PREF_ADS = "SHARED_PREF_ADS"
const val SHARED_PREF_ADS_URL = "SHARED_PREF_ADS_URL"
const val SHARED_PREF_AD_BANNER = "SHARED_PREF_AD_BANNER"
const val SHARED_PREF_AD_FULL_SCREEN = "SHARED_PREF_AD_FULLSCREEN"
const val SHARED_PREF_BASE_URL = "SHARED_PREF_BASE_URL"
const val SHARED_PREF_CONFIRM_RATE = "SHARED_PREF_CONFIRM_RATE"
const val SHARED_PREF_GG = "SHARED_PREF_GG"
const val SHARED_PREF_IP = "SHARED_PREF_IP"
const val SHARED_PREF_KEY = "SHARED_PREF_KEY"
private const val SHARED_PREF_MANAGER = "SHARED_PREF_MANAGER"
const val SHARED_PREF_RESERVE = "SHARED_PREF_RESERVE"
private const val SHARED_PREF_RUN_COUNT = "SHARED_PREF_RUN_RATE_COUNT"
const val SHARED_PREF_SUBSCRIPTION = "SHARED_PREF_SUBSCRIPTION"
const val SHARED_PREF_SUBSCRIPTION_T = "SHARED_PREF_SUBSCRIPTION_T"
const val SHARED_PREF_THEME = "SHARED_PREF_THEME"

/** Connects counted before the rate prompt shows. */
private const val RATE_RUN_COUNT = 3

/**
 * The rate prompt's counter: it shows once enough connects were counted, never again after the user
 * rated, and counts anew after Cancel.
 */
object RateData {
    /**
     * Example: after three addRunCount calls the count is 3, and 3 >= 3 gives true until
     * confirmRate sets the flag.
     */
    fun showRate(): Boolean =
        !SharedPrefsHelper[SHARED_PREF_CONFIRM_RATE, false] && SharedPrefsHelper[SHARED_PREF_RUN_COUNT, 0] >= RATE_RUN_COUNT

    /**
     * An unset count reads as 0, so the first call stores 1.
     */
    fun addRunCount() {
        SharedPrefsHelper.put(SHARED_PREF_RUN_COUNT, SharedPrefsHelper[SHARED_PREF_RUN_COUNT, 0] + 1)
    }

    fun clearRunCount() {
        SharedPrefsHelper.put(SHARED_PREF_RUN_COUNT, 0)
    }

    fun confirmRate() {
        SharedPrefsHelper.put(SHARED_PREF_CONFIRM_RATE, true)
    }
}

fun showRateDialog(context: Context?) {
    context ?: return
    val builder = AlertDialog.Builder(context)
    builder.setTitle(R.string.rate_app_title)
    builder.setMessage(R.string.rate_app_message)
    builder.setPositiveButton(R.string.rate_app) { _, _ -> launchMarket(context) }
    // After Cancel, three more counts are needed before showRate is true again.
    builder.setNeutralButton(R.string.cancel) { _, _ -> RateData.clearRunCount() }

    val dialog = builder.create()
    // The buttons exist only once the dialog is shown, so they are styled in the show listener.
    dialog.setOnShowListener { dialogInterface ->
        val dialog = dialogInterface as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.DKGRAY)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).typeface =
            Typeface.createFromAsset(context.assets, "sf_ui_text_light.otf")
    }
    dialog.show()
}

private fun launchMarket(context: Context) {
    // The flag is set first, so a failed launch still stops later prompts.
    RateData.confirmRate()
    val uri = Uri.parse("market://details?id=" + context.packageName)
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // A failure to open the store, such as no app handling a market: URI, is ignored.
    try {
        context.startActivity(goToMarket)
    } catch (_: Exception) {
    }
}
