// Stand-in for ics-openvpn (not served): a profile parsed from an OpenVPN config, kept by name.
package de.blinkt.openvpn

import java.util.UUID

class VpnProfile(val name: String, val directives: Map<String, List<String>>) {
    val uuid: UUID = UUID.randomUUID()
}
