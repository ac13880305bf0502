package com.solvivik.vpn.fcm

/**
 * Shared by the builder and channel creation; changing it orphans the existing channel.
 */
const val CHANNEL_ID = "App_channel-01"
const val CHANNEL_NAME = "App_channel_name"

const val CHANNEL_ID2 = "App_channel-02"

const val CHANNEL_ID3 = "App_channel-03"
