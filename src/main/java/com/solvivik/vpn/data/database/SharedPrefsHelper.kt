/*
 * Gives one access point to the preference file named SHARED_PREF_MANAGER, opened as an encrypted
 * view on API 23 and up and always as a plain view. Strings go through the encrypted view when it
 * exists, while ints and booleans always use the plain view. Both views are built when the object
 * is first used, so App.APP must be ready by then.
 */
package com.solvivik.vpn.data.database

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.solvivik.vpn.ui.App

object SharedPrefsHelper {
    private const val SHARED_PREF_MANAGER = "SHARED_PREF_MANAGER"

    /**
     * Below API 23 this is null, and every string call then uses the plain view.
     */
    private val sharedPreferencesE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        EncryptedSharedPreferences.create(
            App.APP,
            SHARED_PREF_MANAGER,
            MasterKey.Builder(App.APP).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } else null
    private val sharedPreferences: SharedPreferences = App.APP.getSharedPreferences(
        SHARED_PREF_MANAGER,
        Context.MODE_PRIVATE
    )

    fun getSPrefs(): SharedPreferences {
        return sharedPreferencesE ?: sharedPreferences
    }

    fun put(key: String, value: String?) {
        // edit returns Unit when the encrypted view exists, so the elvis branch runs only when it
        // is null.
        sharedPreferencesE?.edit { putString(key, value) }
            ?: sharedPreferences.edit { putString(key, value) }
    }

    operator fun get(key: String, value: String? = null): String? {
        // With a null default, a key missing from the encrypted view is then looked up in the
        // plain view. A non-null default is returned directly and skips that lookup.
        return sharedPreferencesE?.getString(key, value)
            ?: sharedPreferences.getString(key, value)
    }

    /**
     * Ints and booleans skip encryption on every API level.
     */
    fun put(key: String, value: Int) {
        sharedPreferences.edit { putInt(key, value) }
    }

    fun put(key: String, value: Boolean) {
        sharedPreferences.edit { putBoolean(key, value) }
    }

    operator fun get(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    operator fun get(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }
}
