/*
 * Reloads the view model's server list only when the receiver is true.
 */
package com.solvivik.vpn.ui.activities

private fun Boolean.reloadServerList(activity: ConnectionActivity) {
    if (this) activity.v2RayViewModel.reloadServerList()
}
