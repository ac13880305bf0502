// Stand-in for ics-openvpn (not served): the binder interface of the OpenVPN service.
package de.blinkt.openvpn.core

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

interface IOpenVPNServiceInternal : IInterface {
    fun stopVPN(replaceConnection: Boolean): Boolean

    abstract class Stub : Binder(), IOpenVPNServiceInternal {
        override fun asBinder(): IBinder = this

        companion object {
            @JvmStatic
            fun asInterface(binder: IBinder?): IOpenVPNServiceInternal? = binder as? IOpenVPNServiceInternal
        }
    }
}
