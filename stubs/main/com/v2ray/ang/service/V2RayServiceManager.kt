// Stand-in for v2rayNG (not served): starts the V2Ray service for the selected server.
package com.v2ray.ang.service

import android.content.Context
import android.content.Intent
import com.v2ray.ang.util.MmkvManager

object V2RayServiceManager {
    fun startV2Ray(context: Context) {
        val config = MmkvManager.selectedServerConfig() ?: return
        context.startService(Intent(context, V2RayVpnService::class.java).putExtra(V2RayVpnService.EXTRA_CONFIG, config))
    }
}
