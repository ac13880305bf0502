/*
 * Lazily opens the single-process MMKV store with the "SETTING" id.
 */
package com.solvivik.vpn.ui.activities

import com.tencent.mmkv.MMKV

private val settingsStorage by lazy { MMKV.mmkvWithID("SETTING", MMKV.SINGLE_PROCESS_MODE) }
