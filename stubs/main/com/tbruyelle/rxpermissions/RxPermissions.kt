// Stand-in for RxPermissions (not served): asks for the permissions and emits whether all were granted,
// on RxJava 1.
package com.tbruyelle.rxpermissions

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import rx.Emitter
import rx.Observable

class RxPermissions(private val activity: ComponentActivity) {
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create({ emitter ->
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            emitter.onNext(true)
            emitter.onCompleted()
        } else {
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register(
                "rxpermissions", ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher.unregister()
                emitter.onNext(result.values.all { it })
                emitter.onCompleted()
            }
            launcher.launch(arrayOf(*permissions))
        }
    }, Emitter.BackpressureMode.NONE)
}
