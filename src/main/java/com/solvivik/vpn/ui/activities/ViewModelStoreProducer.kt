/*
 * Exposes the activity's own view-model store.
 */
package com.solvivik.vpn.ui.activities

import androidx.activity.ComponentActivity

private val ComponentActivity.viewModelStore get() = this.viewModelStore
