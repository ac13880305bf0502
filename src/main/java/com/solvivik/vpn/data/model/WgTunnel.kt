/*
 * A WireGuard backend Tunnel with the fixed name "wgpreconf" that ignores state changes.
 */
package com.solvivik.vpn.data.model

import com.wireguard.android.backend.Tunnel

class WgTunnel: Tunnel {
    override fun getName(): String {
        return "wgpreconf"
    }

    override fun onStateChange(newState: Tunnel.State) {

    }
}
