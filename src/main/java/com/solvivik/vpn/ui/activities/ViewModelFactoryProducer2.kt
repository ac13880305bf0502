package com.solvivik.vpn.ui.activities

import androidx.activity.ComponentActivity

/**
 * Evaluated on every read, returning the activity's default factory.
 */
private val ComponentActivity.viewModelProviderFactory get() = defaultViewModelProviderFactory
