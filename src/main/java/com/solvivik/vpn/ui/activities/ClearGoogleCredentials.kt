package com.solvivik.vpn.ui.activities

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.ClearCredentialException

/**
 * Any ClearCredentialException is swallowed, so callers never see it.
 */
private suspend fun CredentialManager.clearGoogleCredentials() {
    try {
        clearCredentialState(ClearCredentialStateRequest())
    } catch (_: ClearCredentialException) {
    }
}
