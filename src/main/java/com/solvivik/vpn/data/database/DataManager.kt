/*
 * Every persisted property reads or writes SharedPrefsHelper on each access, with no cached copy,
 * and falls back to a constant where it has a default. The in-memory fields are plain vars that
 * the rest of the app sets and reads, and logout is the one method that resets a group of them
 * together.
 */
package com.solvivik.vpn.data.database

import android.content.SharedPreferences
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.solvivik.vpn.data.model.Banner
import com.solvivik.vpn.data.model.Config
import com.solvivik.vpn.data.model.Country
import com.solvivik.vpn.data.model.Oauth
import java.util.Locale

/**
 * The app's state. Settings and sign-in persist through SharedPrefsHelper; the session's server data
 * (token, countries, the chosen country and its config, the banner) lives in memory.
 */
object DataManager {
    /**
     * Cleared by logout and lost when the process ends.
     */
    var oauth: Oauth? = null
    var countries: ArrayList<Country>? = null
    var country: Country? = null
    var config: Config? = null
    /**
     * Unlike the other session fields, logout leaves the banner in place.
     */
    var banner: Banner? = null

    val sharesPrefs: SharedPreferences
        get() = SharedPrefsHelper.getSPrefs()

    /**
     * Only the default locale's language code, e.g. "en", not a full tag such as "en-US".
     */
    val locale: String
        get() = Locale.getDefault().language

    var ggAuth: String?
        get() = SharedPrefsHelper[SHARED_PREF_GG]
        set(value) = SharedPrefsHelper.put(SHARED_PREF_GG, value)

    /**
     * Falls back to DEFAULT_KEY until a key is stored.
     */
    var key: String
        get() = SharedPrefsHelper[SHARED_PREF_KEY] ?: DEFAULT_KEY
        set(value) = SharedPrefsHelper.put(SHARED_PREF_KEY, value)

    var baseUrl: String?
        get() = SharedPrefsHelper[SHARED_PREF_BASE_URL]
        set(value) = SharedPrefsHelper.put(SHARED_PREF_BASE_URL, value)

    var ip: String?
        get() = SharedPrefsHelper[SHARED_PREF_IP]
        set(value) = SharedPrefsHelper.put(SHARED_PREF_IP, value)

    var adsUrl: String?
        get() = SharedPrefsHelper[SHARED_PREF_ADS_URL]
        set(value) = SharedPrefsHelper.put(SHARED_PREF_ADS_URL, value)

    var bannerAd: String
        get() = SharedPrefsHelper[SHARED_PREF_AD_BANNER] ?: BANNER_ID
        set(value) = SharedPrefsHelper.put(SHARED_PREF_AD_BANNER, value)

    var fullscreenAd: String
        get() = SharedPrefsHelper[SHARED_PREF_AD_FULL_SCREEN] ?: FULLSCREEN_ID
        set(value) = SharedPrefsHelper.put(SHARED_PREF_AD_FULL_SCREEN, value)

    var isDarkTheme: Boolean
        get() = SharedPrefsHelper[SHARED_PREF_THEME, false]
        set(value) = SharedPrefsHelper.put(SHARED_PREF_THEME, value)

    /**
     * Defaults to true; the main screen test sets it to false to get the Yandex banner.
     */
    var isGoogleAds: Boolean
        get() = SharedPrefsHelper[SHARED_PREF_ADS, true]
        set(value) = SharedPrefsHelper.put(SHARED_PREF_ADS, value)

    /** The reserve config from the remote settings, kept as its JSON. */
    var reserve: Config?
        get() = SharedPrefsHelper[SHARED_PREF_RESERVE]?.let { Gson().fromJson(it, Config::class.java) }
        set(value) = SharedPrefsHelper.put(SHARED_PREF_RESERVE, value?.let { Gson().toJson(it) })

    /** The product id of the active subscription, or null without one. */
    val subscription: String?
        get() = SharedPrefsHelper[SHARED_PREF_SUBSCRIPTION]

    /**
     * Stores the purchase's first product; a null purchase or an empty product list stores null,
     * which reads back as no subscription.
     */
    fun setSubscription(purchase: Purchase?) {
        SharedPrefsHelper.put(SHARED_PREF_SUBSCRIPTION, purchase?.products?.firstOrNull())
    }

    /**
     * Ends the sign-in: the stored ggAuth and the session data go, while the settings, the banner,
     * the reserve config and the subscription stay.
     */
    fun logout() {
        ggAuth = null
        oauth = null
        countries = null
        country = null
        config = null
    }
}
