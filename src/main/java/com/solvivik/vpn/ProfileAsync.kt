/*
 * Runs on AsyncTaskExecutorService's worker: doInBackground builds the profile and returns an
 * error string or null. onPostExecute then runs on the main thread and turns that into one of the
 * two listener calls.
 */
package com.solvivik.vpn

import android.content.Context
import android.os.Build
import com.solvivik.vpn.data.database.DataManager
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager
import java.io.StringReader
import java.lang.ref.WeakReference

/**
 * Reads DataManager.config's OpenVPN text into a profile named after the device model, the name that
 * ConnectionActivity looks it up by, and reports the outcome on the main thread.
 */
class ProfileAsync(context: Context, private val listener: OnProfileLoadListener) :
    AsyncTaskExecutorService<Void, Void, String?>() {

    /**
     * Held weakly so a queued task does not keep the caller's activity alive.
     */
    private val context = WeakReference(context)

    interface OnProfileLoadListener {
        fun onProfileLoadSuccess()
        fun onProfileLoadFailed(error: String)
    }

    /** Returns null on success, else the reason the config could not be read. */
    override fun doInBackground(params: Void?): String? {
        return try {
            val parser = ConfigParser()
            // With no config loaded, the parser is given empty text.
            parser.parseConfig(StringReader(DataManager.config?.config ?: ""))
            val profile = parser.convertProfile(Build.MODEL)
            ProfileManager.getInstance(context.get()).apply {
                // Cleared first, so the manager holds just this one profile.
                clearProfile()
                addProfile(profile)
            }
            null
        } catch (e: Exception) {
            // An exception without a message falls back to toString, so the listener never
            // receives null.
            e.message ?: e.toString()
        }
    }

    override fun onPostExecute(result: String?) {
        if (result == null) listener.onProfileLoadSuccess() else listener.onProfileLoadFailed(result)
    }
}
