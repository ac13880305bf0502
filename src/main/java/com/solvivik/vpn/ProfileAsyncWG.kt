/*
 * Toggles a WireGuard tunnel on a background task. The task takes the shared tunnel from
 * WGConnectionProperties and brings it down if it is up. Otherwise it parses the stored config
 * text and brings the tunnel up. Each outcome is reported to the state listener as a WG_CONNECTION
 * state. The backend is fetched at construction and fetched again in onPreExecute if that first
 * attempt gave null.
 */
package com.solvivik.vpn

import android.content.Context
import com.solvivik.vpn.data.database.DataManager
import com.wireguard.android.backend.Backend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config as wgConfig
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import java.io.ByteArrayInputStream
import java.lang.ref.WeakReference

class ProfileAsyncWG(private val context: WeakReference<Context>, private val stateListener: VpnStatus.StateListener?) : AsyncTaskExecutorService<Boolean, Void, Boolean>() {

    private var backend: Backend? = null

    init {
        backend =  context.get()?.let {
            WGConnectionProperties.getInstance().getBackend(it)
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()

        // With no context or no listener, the task calls cancel() instead of preparing the
        // backend.
        if (context.get() == null || stateListener == null)
            this.cancel()
        else {
            if (backend == null)
                backend = context.get()?.let {
                    WGConnectionProperties.getInstance().getBackend(it)
                }
        }
    }

    /**
     * Returns false when there is no tunnel or an Exception is thrown, and true otherwise,
     * including when no config is stored.
     */
    override fun doInBackground(params: Boolean?): Boolean {
        try {
            val tunnel =  WGConnectionProperties.getInstance().getTunnel() ?: return false

            if (backend?.getState(tunnel) == Tunnel.State.UP) { // Active
                backend?.setState(tunnel, Tunnel.State.DOWN, null)
                stateListener?.updateState("NOPROCESS", "", 0, ConnectionStatus.WG_CONNECTION, null)
            } else { // Ready
                // With no stored config, returns true without touching the tunnel or notifying the
                // listener.
                val configStr = DataManager.config?.config ?: return true
                try {
                    val stream = ByteArrayInputStream(configStr.toByteArray())

                    val config = wgConfig.parse(stream)
                    backend?.setState(tunnel, Tunnel.State.UP, config)
                    stateListener?.updateState("CONNECTED", "", 0, ConnectionStatus.WG_CONNECTION, null)

                } catch (e: NoClassDefFoundError) {
                    stateListener?.updateState("NOPROCESS", e.message, 0, ConnectionStatus.WG_CONNECTION, null)
                }

            }
        } catch (e: Exception) {
            // Covers failures from getState, setState and parse, reporting the exception message
            // with NOPROCESS.
            stateListener?.updateState("NOPROCESS",  e.message, 0, ConnectionStatus.WG_CONNECTION, null)
            return false
        }
        return true
    }

    override fun onPostExecute(result: Boolean?) {
    }
}
