/*
 * Callback that receives the new position when a snap position changes.
 */
package com.solvivik.vpn

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
