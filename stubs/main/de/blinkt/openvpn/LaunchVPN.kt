// Stand-in for ics-openvpn (not served): looks the profile up, asks for the VPN permission, starts the service.
package de.blinkt.openvpn

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus

class LaunchVPN : Activity() {
    private var profile: VpnProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profile = ProfileManager.getInstance(this).get(intent.getStringExtra(EXTRA_KEY))
        if (profile == null) {
            finish()
            return
        }
        val permission = VpnService.prepare(this)
        if (permission == null) onActivityResult(START_VPN_PROFILE, RESULT_OK, null)
        else startActivityForResult(permission, START_VPN_PROFILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Unlike ics-openvpn, which first prompts for a missing username or password, this stub
        // starts the service once permission is granted.
        if (resultCode == RESULT_OK) {
            startService(Intent(this, OpenVPNService::class.java).putExtra(EXTRA_KEY, profile!!.uuid.toString()))
        } else {
            VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "", ConnectionStatus.LEVEL_NOTCONNECTED)
        }
        finish()
    }

    companion object {
        const val EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID"
        private const val START_VPN_PROFILE = 70
    }
}
