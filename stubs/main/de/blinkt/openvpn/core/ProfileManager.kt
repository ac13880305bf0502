// Stand-in for ics-openvpn (not served): the profiles, kept by name for the app's process.
package de.blinkt.openvpn.core

import android.content.Context
import de.blinkt.openvpn.VpnProfile

class ProfileManager private constructor() {
    private val profiles = LinkedHashMap<String, VpnProfile>()

    fun addProfile(profile: VpnProfile) {
        // Keyed by name, so a same-named profile replaces the earlier one; ics-openvpn keys
        // profiles by UUID.
        profiles[profile.name] = profile
    }

    /** Throws when there is no profile of that name, as the caller reads a non-null profile. */
    fun getProfileByName(name: String?): VpnProfile = profiles.getValue(name ?: "")

    fun get(uuid: String?): VpnProfile? = profiles.values.firstOrNull { it.uuid.toString() == uuid }

    fun clearProfile() {
        profiles.clear()
    }

    companion object {
        private val instance = ProfileManager()

        @JvmStatic
        fun getInstance(context: Context?): ProfileManager = instance

        @JvmStatic
        fun setConntectedVpnProfileDisconnected(context: Context?) {
            VpnStatus.setConnectedVPN("")
        }
    }
}
