/*
 * Picks the app's first screen at startup. onCreate connects to Google Play Billing and reads the
 * active subscription purchases. updateSubscription stores the result in DataManager and then
 * calls checkConfig. checkConfig fetches Firebase Remote Config and copies each non-blank value
 * into DataManager. It then makes sure a base URL exists before goNext opens onboarding or the
 * connection screen and closes this activity. The order is billing first, remote config second and
 * navigation last.
 */
package com.solvivik.vpn.ui.activities

import android.os.Bundle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.solvivik.vpn.R
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.Config
import com.solvivik.vpn.getBaseUrlAndSendRequest
import java.util.Locale

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The purchase listener ignores updates, so purchases are read only through the
        // queryPurchasesAsync call below.
        billingClient =
            BillingClient.newBuilder(this)
                .setListener { _, _ -> }
                .enablePendingPurchases()
                .build()
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                try {
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType("subs")
                            .build()

                        // Only the first returned purchase is kept. An empty list clears the
                        // stored subscription by passing null.
                        billingClient.queryPurchasesAsync(queryPurchasesParams) { _, purchases ->
                            if (purchases.isNotEmpty()) {
                                updateSubscription(purchases[0])
                            } else {
                                updateSubscription()
                            }
                        }
                    } else {
                        updateSubscription()
                    }
                } catch (_: Exception) {
                    // An exception thrown while checking the result or starting the query still
                    // lets startup go on to the remote config step.
                    checkConfig()
                }
            }

            // A lost connection does nothing here, so checkConfig is not reached along this path.
            override fun onBillingServiceDisconnected() {
            }

        })


    }

    /**
     * Acknowledges the purchase if it is not yet acknowledged and records it in DataManager, or
     * records null when there is none. It then continues to checkConfig.
     */
    private fun updateSubscription(sku: Purchase? = null) {
        sku?.let {
            if (!it.isAcknowledged) {
                acknowledgePurchase(it.purchaseToken)
            }
        }
        DataManager.setSubscription(sku)
        checkConfig()
    }

    private fun checkConfig() {
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // A zero interval makes every launch fetch fresh values instead of reusing a cached
            // result.
            minimumFetchIntervalInSeconds = 0L
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The bundled defaults supply values for keys that the fetch does not return.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) {
            if (it.isSuccessful) {
                // Google ads are turned off only when this flag is true and the device locale's
                // country is RU. For example, true with country US leaves isGoogleAds true.
                remoteConfig.all["isYandexAd"]?.let { isYandexAd ->
                    val isRuYandexAd =
                        isYandexAd.asBoolean() && Locale.getDefault().country == "RU"
                    DataManager.isGoogleAds = !isRuYandexAd
                }
                // Blank values are skipped, so an empty remote key never overwrites what
                // DataManager already holds.
                remoteConfig.getString("main_url").let { main_url ->
                    if (main_url.isNotBlank())
                        DataManager.baseUrl = main_url
                }
                remoteConfig.getString("ads_url").let { ads_url ->
                    if (ads_url.isNotBlank())
                        DataManager.adsUrl = ads_url
                }
                remoteConfig.getString("fullscreen_id").let { fullscreen_id ->
                    if (fullscreen_id.isNotBlank())
                        DataManager.fullscreenAd = fullscreen_id
                }
                remoteConfig.getString("banner_id").let { banner_id ->
                    if (banner_id.isNotBlank())
                        DataManager.bannerAd = banner_id
                }
                remoteConfig.getString("secret").let { secret ->
                    if (secret.isNotBlank()) {
                        DataManager.key = secret
                    }
                }
                remoteConfig.getString("reserve_config").let { reserveConfig ->
                    if (reserveConfig.isNotBlank()) {
                        // The reserve config arrives as a JSON string and is parsed into a Config.
                        DataManager.reserve = Gson().fromJson(reserveConfig, Config::class.java)
                    }
                }
            } else return@addOnCompleteListener // A failed fetch goes on through the failure listener.
            // If neither remote config nor an earlier stored value supplied a base URL, one is
            // requested first and navigation waits for its callback.
            if (DataManager.baseUrl.isNullOrBlank()) {
                getBaseUrlAndSendRequest {
                    goNext()
                }
            } else {
                goNext()
            }
        }.addOnFailureListener {
            // After a failed fetch, a base URL is always requested, whatever DataManager.baseUrl
            // already holds.
            getBaseUrlAndSendRequest {
                goNext()
            }
        }
    }


    /**
     * Users with no stored ggAuth value go to onboarding and all others go to the connection
     * screen. finish removes the splash screen from the back stack.
     */
    fun goNext() {
        startActivity(
            if (DataManager.ggAuth.isNullOrBlank()) OnBoardingActivity.newIntent(this) else ConnectionActivity.newIntent(
                this
            )
        )
        finish()
    }
}
