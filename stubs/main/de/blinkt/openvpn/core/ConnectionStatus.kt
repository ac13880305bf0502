// Stand-in for ics-openvpn (not served): connection levels, with the app's WireGuard and V2Ray levels.
package de.blinkt.openvpn.core

enum class ConnectionStatus { LEVEL_CONNECTED, LEVEL_NOTCONNECTED, WG_CONNECTION, V2RAY_CONNECTION }
