/*
 * Signs the connection screen out through its logoutGoogle call.
 */
package com.solvivik.vpn.ui.activities

private suspend fun ConnectionActivity.logoutFromGoogle() = logoutGoogle()
