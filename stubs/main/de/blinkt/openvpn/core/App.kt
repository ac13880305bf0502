// Stand-in for ics-openvpn (not served): whether a tunnel was started.
package de.blinkt.openvpn.core

object App {
    @JvmStatic
    var isStart = false
}
