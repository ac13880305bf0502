// Stand-in for v2rayNG (not served): moves servers kept by an old version into the MMKV stores.
package com.v2ray.ang.util

import android.content.Context
import org.json.JSONArray
import java.util.UUID

object AngConfigManager {
    private const val LEGACY_KEY = "ANG_CONFIG"

    /** Null when there is nothing to migrate, else whether the legacy list could be read. */
    fun migrateLegacyConfig(context: Context): Boolean? {
        val prefs = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        val legacy = prefs.getString(LEGACY_KEY, null) ?: return null
        return try {
            val configs = JSONArray(legacy)
            for (i in 0 until configs.length()) {
                MmkvManager.serverRawStorage?.encode(UUID.randomUUID().toString(), configs.getString(i))
            }
            prefs.edit().remove(LEGACY_KEY).apply()
            true
        } catch (e: Exception) {
            false
        }
    }
}
