/*
 * Keeps a single WireGuard backend and tunnel, each created lazily on first request. While a
 * byte-count listener is set, it also runs a one-second polling timer. setStateListener starts the
 * timer for a non-null listener and cancels it for null. The timer task reads the tunnel
 * statistics and sends totals and per-tick deltas to the listener. Stats are read only when
 * getBackend has already created the backend and the configured protocol is WireGuard.
 */
package com.solvivik.vpn

import android.content.Context

import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.ProtocolType
import com.solvivik.vpn.data.model.WgTunnel
import com.wireguard.android.backend.GoBackend

import de.blinkt.openvpn.core.VpnStatus

import java.util.Timer
import java.util.TimerTask

object WGConnectionProperties {
    private var backend: GoBackend? = null
    private var tunnel: WgTunnel? = null
    private var timerObj: Timer? = null

    private var countListener: VpnStatus.ByteCountListener? = null
    fun setStateListener(listener: VpnStatus.ByteCountListener?) {
        countListener = listener
        if (countListener != null) {
            // The timer is created only once, so setting a second listener simply replaces the
            // target of the running task.
            if (timerObj == null) {
                timerObj = Timer()
                getStat()
            }
        } else {
            timerObj?.purge()
            timerObj?.cancel()
            timerObj = null
        }
    }

    fun getTunnel(): WgTunnel? {
        if (tunnel == null) {
            tunnel = WgTunnel()
        }
        return tunnel
    }

    fun getBackend(ctx: Context): GoBackend? {
        if (backend == null) {
            backend = GoBackend(ctx)
        }
        return backend
    }

    @Synchronized
    fun getInstance(): WGConnectionProperties {
        return this
    }

    private fun getStat() {
        val timerTaskObj = object : TimerTask() {
            // The last totals are kept per task, so the first tick after a restart reports deltas
            // equal to the full totals.
            private var lastRx = 0L
            private var lastTx = 0L

            override fun run() {
                if (DataManager.config?.protocol == ProtocolType.wg) {
                    getTunnel()?.let {
                        backend?.getStatistics(it)?.let { stats ->
                            countListener?.updateByteCount(stats.totalRx(), stats.totalTx(), stats.totalRx() - lastRx, stats.totalTx() - lastTx)
                            lastRx = stats.totalRx()
                            lastTx = stats.totalTx()
                        }
                    }
                }
            }
        }
        // The first run is after 1000 ms, then it repeats every 1000 ms until the listener is
        // cleared.
        timerObj?.schedule(timerTaskObj, 1000, 1000)
    }
}
