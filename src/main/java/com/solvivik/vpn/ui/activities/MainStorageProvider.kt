/*
 * Lazily opens the single-process MMKV store with the "MAIN" id.
 */
package com.solvivik.vpn.ui.activities

import com.tencent.mmkv.MMKV

private val mainStorage by lazy { MMKV.mmkvWithID("MAIN", MMKV.SINGLE_PROCESS_MODE) }
