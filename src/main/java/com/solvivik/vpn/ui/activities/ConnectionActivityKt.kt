package com.solvivik.vpn.ui.activities

/**
 * Request codes and UI states are separate sets, so equal numbers across them don't clash.
 */
private const val REQUEST_CONFIG = 3
private const val REQUEST_COUNTRIES = 2
private const val REQUEST_TOKEN = 1
private const val STATE_CONNECT = 3
private const val STATE_REFRESH = 2
private const val STATE_UPDATE_UI = 1
