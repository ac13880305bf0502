/*
 * Base activity that applies the light or dark theme from DataManager, preloads a rewarded video
 * ad on the connection and countries screens, and shows a VIP dialog that offers either that ad or
 * the subscriptions screen. A reward earned from the ad and a RESULT_OK return from the
 * subscriptions screen both lead to updateSubscriptions, which subclasses override. The rewardedAd
 * field holds at most one loaded ad, and a new one is requested after each dismissal or failed
 * show. Subclasses must initialise billingClient before calling acknowledgePurchase.
 */
package com.solvivik.vpn.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.solvivik.vpn.R
import com.solvivik.vpn.data.database.DataManager

@Suppress("DEPRECATION")
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Null while no ad is loaded or after one has been used; showAlert checks this to pick between
     * the ad and the subscriptions screen.
     */
    private var rewardedAd: RewardedAd? = null

    protected lateinit var billingClient: BillingClient

    /**
     * Registered as a field initialiser so the launcher exists before the activity starts, which
     * AndroidX requires; any result code other than RESULT_OK is ignored.
     */
    protected val subscriptionsLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            updateSubscriptions()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The splash screen keeps the theme it already has; every other subclass is themed from
        // the stored preference.
        if (this !is SplashActivity) {
            setTheme(if (DataManager.isDarkTheme) R.style.AppThemeDark else R.style.AppThemeLight)
        }

        if (this is ConnectionActivity || this is CountriesActivity) {
            initRewards()
        }
    }

    // Subclasses refresh their subscription state here.
    protected open fun updateSubscriptions() {

    }

    /**
     * A failed load leaves rewardedAd null and nothing retries, so showAlert then sends the user
     * to subscriptions instead.
     */
    protected open fun initRewards() {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            this,
            getString(R.string.app_reward_id),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    rewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    this@BaseActivity.rewardedAd = rewardedAd

                    // A shown ad can't be reused, so drop it and load the next one.
                    rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            this@BaseActivity.rewardedAd = null
                            initRewards()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            this@BaseActivity.rewardedAd = null
                            initRewards()
                        }
                    }
                }
            }
        )
    }

    /**
     * A null token does nothing, and the acknowledgement result is discarded by the empty
     * listener.
     */
    protected fun acknowledgePurchase(token: String?) {
        token?.let {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(it)
                .build()
            billingClient.acknowledgePurchase(params) { }
        }
    }

    private fun showRewardedVideoAd() {
        // Does nothing when no ad is loaded; the lambda runs when the user earns the reward.
        rewardedAd?.show(this) {
            updateSubscriptions()
        }
    }

    protected fun showAlert(name: String?) {
        val builder = AlertDialog.Builder(this).run {
            setTitle("VIP $name")
            setMessage(R.string.vip_alert_message)
            setPositiveButton(R.string.watch_video) { _, _ ->
                if (rewardedAd != null) {
                    showRewardedVideoAd()
                } else {
                    subscriptionsLauncher.launch(SubscriptionsActivity.newIntent(this@BaseActivity))
                }
            }
            setNegativeButton(R.string.select_subscription) { _, _ ->
                subscriptionsLauncher.launch(SubscriptionsActivity.newIntent(this@BaseActivity))
            }
            setNeutralButton(R.string.cancel, null)
        }

        val dialog = builder.create()
        // The buttons are styled in the show listener because getButton returns them only after
        // the dialog is shown.
        dialog.setOnShowListener {
            (it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(Color.BLACK)
            it.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.BLACK)
            it.getButton(AlertDialog.BUTTON_NEUTRAL).run {
                setTextColor(Color.DKGRAY)
                // The light font is read from the app assets each time the dialog is shown.
                setTypeface(
                    Typeface.createFromAsset(
                        this@BaseActivity.assets,
                        "sf_ui_text_light.otf"
                    )
                )
            }
        }
        dialog.show()
    }
}

private const val ALLOW_NOTIFICATION = 27
