// Stand-in for v2rayNG (not served): the MMKV stores that hold the servers.
package com.v2ray.ang.util

import com.tencent.mmkv.MMKV

object MmkvManager {
    const val ID_MAIN = "MAIN"
    const val ID_SERVER_RAW = "SERVER_RAW"
    const val KEY_SELECTED_SERVER = "SELECTED_SERVER"

    val mainStorage get() = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)
    val serverRawStorage get() = MMKV.mmkvWithID(ID_SERVER_RAW, MMKV.MULTI_PROCESS_MODE)

    fun selectedServerConfig(): String? =
        mainStorage?.decodeString(KEY_SELECTED_SERVER)?.let { serverRawStorage?.decodeString(it) }
}
