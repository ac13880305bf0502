// Stand-in for v2rayNG (not served). The V2Ray core is a device and isn't rebuilt: the service checks the
// config, reports its start or failure and, on a stop request, its stop by broadcast.
package com.v2ray.ang.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import androidx.core.content.ContextCompat
import com.v2ray.ang.AppConfig
import org.json.JSONObject

class V2RayVpnService : VpnService() {
    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra(AppConfig.KEY_STATE, 0) == AppConfig.MSG_STATE_STOP) {
                report(AppConfig.MSG_STATE_STOP_SUCCESS)
                stopSelf()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        ContextCompat.registerReceiver(this, stopReceiver, IntentFilter(AppConfig.BROADCAST_ACTION_SERVICE),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * No tunnel is established and no core is run: any JSON config with a non-empty outbounds
     * array counts as a successful start, and a missing, malformed or empty one reports failure.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val valid = try {
            JSONObject(intent?.getStringExtra(EXTRA_CONFIG) ?: "").getJSONArray("outbounds").length() > 0
        } catch (e: Exception) {
            false
        }
        report(if (valid) AppConfig.MSG_STATE_START_SUCCESS else AppConfig.MSG_STATE_START_FAILURE)
        if (!valid) stopSelf()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        unregisterReceiver(stopReceiver)
        super.onDestroy()
    }

    private fun report(state: Int) {
        sendBroadcast(Intent(AppConfig.BROADCAST_ACTION_ACTIVITY).setPackage(packageName).putExtra(AppConfig.KEY_STATE, state))
    }

    companion object {
        const val EXTRA_CONFIG = "config"
    }
}
