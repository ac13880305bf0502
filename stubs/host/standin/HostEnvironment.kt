// Robolectric-side host setup, run before each test's Application is created: installs the
// AndroidKeyStore stand-in, starts the public-IP stand-in, drops the Firebase instances that still hold
// the previous Application and wipes what an earlier run stored.
package standin

import android.content.SharedPreferences
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigStorageClient
import com.solvivik.vpn.data.database.SharedPrefsHelper
import com.solvivik.vpn.ui.App
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class HostEnvironment : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AndroidKeyStoreProvider.install()
        IpServer.install()
        FirebaseApp.clearInstancesForTest()
        ConfigCacheClient.clearInstancesForTest()
        ConfigStorageClient.clearInstancesForTest()
        // The app's stores outlive a run, once an earlier run's App has opened them. The plain and the
        // encrypted store share one file.
        if (App::class.java.getDeclaredField("APP").apply { isAccessible = true }.get(null) != null) {
            (SharedPrefsHelper::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }
                .get(SharedPrefsHelper) as SharedPreferences).edit().clear().commit()
        }
    }
}
