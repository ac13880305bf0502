// Stand-in for v2rayNG (not served): the names its service and the app share.
package com.v2ray.ang

object AppConfig {
    const val BROADCAST_ACTION_ACTIVITY = "com.v2ray.ang.action.activity"
    const val BROADCAST_ACTION_SERVICE = "com.v2ray.ang.action.service"
    const val KEY_STATE = "key"
    const val MSG_STATE_START_SUCCESS = 31
    const val MSG_STATE_START_FAILURE = 32
    const val MSG_STATE_STOP = 4
    const val MSG_STATE_STOP_SUCCESS = 41
}
