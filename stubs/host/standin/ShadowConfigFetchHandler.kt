// Stand-in for Google's Remote Config server (a server that can't be had): a fetch answers the values
// the run sets, which the SDK then activates itself; with none set, it fails as it does offline.
package standin

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.util.Date
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(ConfigFetchHandler::class)
class ShadowConfigFetchHandler {
    @RealObject
    private lateinit var handler: ConfigFetchHandler

    /**
     * The minimum interval is ignored, so every call answers the set values, while the real
     * handler serves its cached fetch until that interval has passed.
     */
    @Implementation
    protected fun fetch(minimumFetchIntervalInSeconds: Long): Task<ConfigFetchHandler.FetchResponse> {
        val values = values ?: return Tasks.forException(FirebaseRemoteConfigClientException("No network"))
        val container = ConfigContainer.newBuilder().replaceConfigsWith(values).withFetchTime(Date()).build()
        val fetched = ConfigFetchHandler::class.java.getDeclaredField("fetchedConfigsCache")
            .apply { isAccessible = true }.get(handler) as ConfigCacheClient
        return fetched.put(container).onSuccessTask {
            Tasks.forResult(ConfigFetchHandler.FetchResponse.forBackendUpdatesFetched(container, null))
        }
    }

    companion object {
        /** The values the server answers; null while it can't be reached. */
        @JvmStatic
        var values: Map<String, String>? = null
    }
}
