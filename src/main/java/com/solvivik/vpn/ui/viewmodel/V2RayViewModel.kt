/*
 * The receiver translates the V2Ray service's broadcast state codes into StateListener calls, and
 * it is live between startListenBroadcast and onCleared. The server half writes raw configs into
 * MmkvManager's stores. serverList is a snapshot of their keys that only reloadServerList
 * refreshes.
 */
package com.solvivik.vpn.ui.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import com.solvivik.vpn.data.model.Config
import com.v2ray.ang.AppConfig
import com.v2ray.ang.util.MmkvManager
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import org.json.JSONObject

/**
 * The V2Ray side of the main screen: keeps the server list in the V2Ray stores and turns the V2Ray
 * service's state broadcasts into StateListener updates tagged V2RAY_CONNECTION.
 */
class V2RayViewModel(application: Application) : AndroidViewModel(application) {
    private var listener: VpnStatus.StateListener? = null
    var serverList = listOf<String>()
        private set

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra reads as 0. Any code but the three listed makes onReceive return
            // without calling the listener.
            val state = when (intent.getIntExtra(AppConfig.KEY_STATE, 0)) {
                AppConfig.MSG_STATE_START_SUCCESS -> "CONNECTED"
                // A failed start and a finished stop both map to NOPROCESS, so the listener cannot
                // tell them apart.
                AppConfig.MSG_STATE_START_FAILURE, AppConfig.MSG_STATE_STOP_SUCCESS -> "NOPROCESS"
                else -> return
            }
            // Does nothing until setStateListener has run, and again after onCleared.
            listener?.updateState(state, "", 0, ConnectionStatus.V2RAY_CONNECTION, null)
        }
    }

    /**
     * The context argument is not used.
     */
    fun setStateListener(context: Context, listener: VpnStatus.StateListener) {
        this.listener = listener
    }

    fun startListenBroadcast() {
        // Registered on the application rather than an activity, so it outlives screen changes;
        // because it is not exported, only broadcasts from within the app reach it.
        ContextCompat.registerReceiver(getApplication(), receiver, IntentFilter(AppConfig.BROADCAST_ACTION_ACTIVITY),
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onCleared() {
        // Requires startListenBroadcast to have run, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getApplication<Application>().unregisterReceiver(receiver)
        listener = null
        super.onCleared()
    }

    fun reloadServerList() {
        // Null storage gives an empty list.
        serverList = MmkvManager.serverRawStorage?.allKeys()?.toList() ?: emptyList()
    }

    /** Stores the config's V2Ray JSON as a server, under its country's id, and selects it; throws on malformed JSON. */
    fun appendCustomConfigServer(config: Config) {
        // Parsed only to check the JSON; the object is discarded.
        JSONObject(config.config)
        // E.g. idCountry 7 gives "country-7", and a second config for the same country overwrites
        // the first; serverList does not change until reloadServerList runs.
        val guid = "country-${config.idCountry}"
        MmkvManager.serverRawStorage?.encode(guid, config.config)
        MmkvManager.mainStorage?.encode(MmkvManager.KEY_SELECTED_SERVER, guid)
    }
}
