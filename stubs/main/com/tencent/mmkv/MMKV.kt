// Stand-in for MMKV (its native library is Android-only): the called members, handing storage on to
// SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    fun decodeString(key: String): String? = prefs.getString(key, null)

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun allKeys(): Array<String> = prefs.all.keys.toTypedArray()

    companion object {
        const val SINGLE_PROCESS_MODE = 1
        const val MULTI_PROCESS_MODE = 2
        private lateinit var context: Context

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        // The mode is ignored, so multi-process mode shares nothing across processes as MMKV does.
        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV? =
            MMKV(context.getSharedPreferences("mmkv_$mmapID", Context.MODE_PRIVATE))
    }
}
