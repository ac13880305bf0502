// Stand-in for WireGuard's device (GoBackend's native wg-go and the TUN interface): tunnels go UP and
// DOWN as asked, and their statistics are those of a tunnel that moves no bytes.
package com.wireguard.android.backend

import android.content.Context
import com.wireguard.config.Config
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(GoBackend::class)
class ShadowGoBackend {
    @Implementation
    protected fun __constructor__(context: Context) {}

    @Implementation
    protected fun getState(tunnel: Tunnel): Tunnel.State = states[tunnel.name] ?: Tunnel.State.DOWN

    @Implementation
    protected fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State {
        val next = if (state == Tunnel.State.TOGGLE) {
            if (getState(tunnel) == Tunnel.State.UP) Tunnel.State.DOWN else Tunnel.State.UP
        } else state
        if (next == Tunnel.State.UP) requireNotNull(config) { "A tunnel needs a config to come up" }
        // Several tunnels can be UP at once here, whereas GoBackend brings its current tunnel down
        // before another comes up.
        states[tunnel.name] = next
        tunnel.onStateChange(next)
        return next
    }

    @Implementation
    protected fun getStatistics(tunnel: Tunnel) = Statistics()

    companion object {
        val states = ConcurrentHashMap<String, Tunnel.State>()
    }
}
