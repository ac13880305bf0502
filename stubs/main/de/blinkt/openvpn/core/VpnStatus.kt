// Stand-in for ics-openvpn (not served): state and byte-count listeners; a new listener gets the last state or count.
package de.blinkt.openvpn.core

import android.content.Intent
import java.util.concurrent.CopyOnWriteArrayList

object VpnStatus {
    interface StateListener {
        fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?)
        fun setConnectedVPN(uuid: String)
    }

    interface ByteCountListener {
        fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long)
    }

    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val byteCountListeners = CopyOnWriteArrayList<ByteCountListener>()
    private var lastState = "NOPROCESS"
    private var lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED
    private var lastUuid = ""

    @JvmStatic
    fun addStateListener(listener: StateListener) {
        if (stateListeners.addIfAbsent(listener)) {
            listener.updateState(lastState, "", 0, lastLevel, null)
            listener.setConnectedVPN(lastUuid)
        }
    }

    @JvmStatic
    fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }

    @JvmStatic
    fun addByteCountListener(listener: ByteCountListener) {
        if (byteCountListeners.addIfAbsent(listener)) listener.updateByteCount(totalIn, totalOut, 0, 0)
    }

    @JvmStatic
    fun removeByteCountListener(listener: ByteCountListener) {
        byteCountListeners.remove(listener)
    }

    @JvmStatic
    fun updateStateString(state: String, message: String, level: ConnectionStatus) {
        lastState = state
        lastLevel = level
        // Every listener gets resource id 0 and a null intent, where ics-openvpn passes the
        // state's localized string id.
        stateListeners.forEach { it.updateState(state, message, 0, level, null) }
    }

    @JvmStatic
    fun setConnectedVPN(uuid: String) {
        lastUuid = uuid
        stateListeners.forEach { it.setConnectedVPN(uuid) }
    }

    private var totalIn = 0L
    private var totalOut = 0L

    @JvmStatic
    fun updateByteCount(totalIn: Long, totalOut: Long) {
        val diffIn = totalIn - this.totalIn
        val diffOut = totalOut - this.totalOut
        this.totalIn = totalIn
        this.totalOut = totalOut
        byteCountListeners.forEach { it.updateByteCount(totalIn, totalOut, diffIn, diffOut) }
    }
}
