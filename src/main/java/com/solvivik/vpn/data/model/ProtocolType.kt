/*
 * Gson matches JSON protocol values to these constants by their exact lowercase names.
 */
package com.solvivik.vpn.data.model

enum class ProtocolType { openvpn, wg, v2ray }
