// Stand-in for the device's credential service (a sign-in service): answers a Google ID-token
// credential, or, with no account set, fails as a device without one does.
package standin

import android.content.Context
import android.credentials.ClearCredentialStateException
import android.credentials.ClearCredentialStateRequest
import android.credentials.Credential
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.UUID
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = CredentialManager::class, minSdk = 34)
class ShadowCredentialManager {
    /**
     * The request's options and the cancellation signal are ignored: any call with an account set
     * answers a Google ID-token credential at once, without the picker the platform shows.
     */
    @Implementation
    protected fun getCredential(
        context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>
    ) {
        val id = account
        executor.execute {
            if (id == null) {
                callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "No account"))
            } else {
                val google = GoogleIdTokenCredential.Builder().setId(id).setIdToken("id-token-" + UUID.randomUUID()).build()
                callback.onResult(GetCredentialResponse(Credential(google.type, google.data)))
            }
        }
    }

    @Implementation
    protected fun clearCredentialState(
        request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: OutcomeReceiver<Void, ClearCredentialStateException>
    ) {
        executor.execute { callback.onResult(null) }
    }

    companion object {
        /** The Google account on the device; null for none. */
        @JvmStatic
        var account: String? = "user@example.com"
    }
}
