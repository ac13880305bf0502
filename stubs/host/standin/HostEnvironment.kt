// Robolectric-side host setup, run before each test's Application is created: installs the
// AndroidKeyStore stand-in and drops the Firebase instances that still hold the previous Application.
package standin

import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigStorageClient
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class HostEnvironment : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        AndroidKeyStoreProvider.install()
        FirebaseApp.clearInstancesForTest()
        ConfigCacheClient.clearInstancesForTest()
        ConfigStorageClient.clearInstancesForTest()
    }
}
