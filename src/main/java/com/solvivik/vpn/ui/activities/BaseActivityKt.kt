package com.solvivik.vpn.ui.activities

/**
 * Private to this file, so no other file can refer to it.
 */
private const val ALLOW_NOTIFICATION = 27
