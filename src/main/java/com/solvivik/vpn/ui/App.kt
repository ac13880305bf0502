/*
 * Sets up the process. It publishes itself as App.APP, initialises Firebase and MMKV, and records
 * a launch-version marker. It also fetches the device's public IP on a background thread and names
 * the WorkManager default process.
 */
package com.solvivik.vpn.ui

import android.content.Context

import androidx.multidex.MultiDexApplication
import androidx.work.Configuration

import com.google.firebase.FirebaseApp
import com.tencent.mmkv.MMKV
import com.solvivik.vpn.data.database.DataManager

import java.net.URL
import java.util.Scanner

/**
* Application
*/
class App: MultiDexApplication(), Configuration.Provider {
    private var firstRun = false

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Set here so that App.APP is ready before onCreate and any later startup code.
        APP = this
    }

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)

        // Check for first run
        val prefs = DataManager.sharesPrefs

        // Example: a fresh install reads the default 0, so firstRun is true and 65 is written; the
        // next launch reads 65 and gets false.
        firstRun = prefs.getInt(PREF_LAST_VERSION, 0) != 65
        if (firstRun) {
            prefs.edit().putInt(PREF_LAST_VERSION, 65).apply()
        }

        MMKV.initialize(this)

        // Set IP
        object : Thread() {
            override fun run() {
                try {
                    val urlConnection = URL("https://api.ipify.org").openConnection()
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0")
                    urlConnection.inputStream.use { input ->
                        val s = Scanner(input, "UTF-8").useDelimiter("\\A")
                        DataManager.ip = s.next()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setDefaultProcessName("com.solvivik.vpn:bg")
            .build()

    companion object {
        lateinit var APP: App
            private set

        const val PREF_LAST_VERSION = "pref_last_version"
    }
}
