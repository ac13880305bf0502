// Stand-in for v2rayNG (not served): asset folder and service stop.
package com.v2ray.ang.util

import android.content.Context
import android.content.Intent
import com.v2ray.ang.AppConfig

object Utils {
    fun userAssetPath(context: Context?): String {
        val dir = context?.getExternalFilesDir("assets") ?: context?.getDir("assets", 0) ?: return ""
        dir.mkdirs()
        return dir.absolutePath
    }

    fun stopVService(context: Context) {
        context.sendBroadcast(Intent(AppConfig.BROADCAST_ACTION_SERVICE).setPackage(context.packageName)
            .putExtra(AppConfig.KEY_STATE, AppConfig.MSG_STATE_STOP))
    }
}
