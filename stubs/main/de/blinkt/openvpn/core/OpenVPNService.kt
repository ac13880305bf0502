// Stand-in for ics-openvpn (not served). The OpenVPN engine is a device and isn't rebuilt: the service
// reports CONNECTED for a started profile and NOPROCESS when stopped, through VpnStatus.
package de.blinkt.openvpn.core

import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import de.blinkt.openvpn.LaunchVPN

class OpenVPNService : VpnService() {
    private val binder = object : IOpenVPNServiceInternal.Stub() {
        override fun stopVPN(replaceConnection: Boolean): Boolean {
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED)
            stopSelf()
            return true
        }
    }

    /**
     * No tunnel or VPN interface is set up here, unlike ics-openvpn, which establishes the
     * VpnService interface for the profile.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val profile = ProfileManager.getInstance(this).get(intent?.getStringExtra(LaunchVPN.EXTRA_KEY))
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED)
            return START_NOT_STICKY
        }
        VpnStatus.setConnectedVPN(profile.uuid.toString())
        VpnStatus.updateStateString("CONNECTED", "", ConnectionStatus.LEVEL_CONNECTED)
        // Traffic totals stay at zero, whereas ics-openvpn reports real counts from its running
        // process.
        VpnStatus.updateByteCount(0, 0)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == START_SERVICE) binder else super.onBind(intent)

    companion object {
        const val START_SERVICE = "de.blinkt.openvpn.START_SERVICE"
    }
}
