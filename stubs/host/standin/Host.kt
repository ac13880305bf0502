// Android's part under Robolectric, which starts only the first activity of a run: launches the activities
// and services the app asks for, hands results back to the activity that asked, binds the OpenVPN service,
// and lets the main looper and background work settle. Tests and the start (AppStart) use it alike.
package standin

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.solvivik.vpn.data.database.DEFAULT_KEY
import com.solvivik.vpn.data.database.DataManager
import com.wireguard.android.backend.ShadowGoBackend
import de.blinkt.openvpn.core.App
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

object Host {
    private class Screen(val controller: ActivityController<out Activity>, val parent: Activity?, val intent: Intent)

    private val screens = mutableListOf<Screen>()
    private val services = mutableMapOf<Class<*>, ServiceController<out Service>>()
    private var api: ApiServer? = null

    /** Class names of the screens shown, in order. */
    val shown = mutableListOf<String>()

    /** Intents no component of the app handles (browser, store, share). */
    val external = mutableListOf<Intent>()

    val app get() = RuntimeEnvironment.getApplication()
    val top: Activity? get() = screens.lastOrNull()?.controller?.get()

    /** The API stand-in on this machine, with the app's base-URL setting pointing at it. */
    fun api(): ApiServer = api ?: ApiServer(DataManager.key).also {
        api = it
        DataManager.baseUrl = it.url
    }

    /** Remote settings as the run sets them: the API stand-in as main_url. */
    fun remoteConfig(vararg extra: Pair<String, String>) {
        ShadowConfigFetchHandler.values = mapOf("main_url" to api().url, "secret" to DEFAULT_KEY) + extra
    }

    /** A fresh process of the app, which Robolectric's reuse of the classes doesn't give (HostEnvironment wipes the stores). */
    fun reset() {
        DataManager.logout()
        DataManager.banner = null
        App.isStart = false
        VpnStatus.updateStateString("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED)
        ProfileManager.getInstance(app).clearProfile()
        BillingClient.clearPurchases()
        ShadowGoBackend.states.clear()
        ShadowCredentialManager.account = "user@example.com"
        ShadowConfigFetchHandler.values = null
        api?.stop()
        api = null
        screens.clear()
        services.clear()
        shown.clear()
        external.clear()
        val openVpn = service(OpenVPNService::class.java, Intent(app, OpenVPNService::class.java))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OpenVPNService::class.java),
            openVpn.get().onBind(Intent(OpenVPNService.START_SERVICE)))
        // The user has already allowed the app's VPN.
        ShadowVpnService.setPrepareResult(null)
        // A device without the Play Store: the in-app review service can't be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
    }

    /** Starts the launcher activity from the manifest, as the device's home screen does. */
    fun startApp(): Activity? {
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return launch(launcher, null).also { settle() }
    }

    fun launch(intent: Intent, parent: Activity?): Activity {
        // The screen below is paused and stopped before the new one is created. Android pauses it
        // first but stops it only after the new screen has resumed.
        screens.lastOrNull()?.controller?.pause()?.stop()
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // Intent flags and launch modes are not looked at: every launch adds a new screen on top,
        // where Android may reuse or clear existing ones.
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        screens.add(Screen(controller, parent, intent))
        shown.add(activityClass.simpleName)
        return controller.get()
    }

    private fun service(cls: Class<out Service>, intent: Intent) =
        services.getOrPut(cls) { Robolectric.buildService(cls, intent).create() }

    /** Runs what the app has asked for until nothing more happens for a while (20 s at most). */
    fun settle(quietMillis: Long = 300) {
        val start = System.currentTimeMillis()
        var quietSince = start
        while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() - start < 20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (step() || backgroundBusy()) quietSince = System.currentTimeMillis() else Thread.sleep(20)
        }
    }

    /** A worker thread that is running, other than waiting on the network. */
    private fun backgroundBusy() = Thread.getAllStackTraces().any { (thread, stack) ->
        thread.state == Thread.State.RUNNABLE && workers.containsMatchIn(thread.name) &&
            stack.none { it.className.startsWith("sun.nio.ch") || it.className.startsWith("java.net.Socket") }
    }

    private val workers = Regex("DefaultDispatcher|Rx|AsyncTaskExecutorService|OkHttp|pool-|HTTP-Dispatcher")

    /** Settles, moves the device clock on, running what falls due, then settles again. */
    fun advance(duration: Duration) {
        settle()
        shadowOf(Looper.getMainLooper()).idleFor(duration)
        settle()
    }

    private fun step(): Boolean {
        val started = shadowOf(app).nextStartedActivity
        if (started != null) {
            if (started.component == null || app.packageManager.resolveActivity(started, 0) == null) external.add(started)
            else launch(started, top)
            return true
        }
        val service = shadowOf(app).nextStartedService
        if (service != null) {
            // Starts with OpenVPNService.START_SERVICE are dropped, so that service stays only
            // bound, from reset, where Android would also start it.
            if (service.action != OpenVPNService.START_SERVICE) {
                val cls = Class.forName(service.component!!.className).asSubclass(Service::class.java)
                service(cls, service).withIntent(service).startCommand(0, 1)
            }
            return true
        }
        services.entries.firstOrNull { shadowOf(it.value.get()).isStoppedBySelf }?.let {
            services.remove(it.key)?.destroy()
            return true
        }
        val done = screens.firstOrNull { it.controller.get().isFinishing } ?: return false
        val resumed = done == screens.last()
        screens.remove(done)
        // The screen below resumes only after the finished one is destroyed. Android delivers the
        // result and resumes the caller before it stops and destroys the finished screen.
        done.controller.pause().stop().destroy()
        done.parent?.let { parent ->
            try {
                val child = shadowOf(done.controller.get())
                shadowOf(parent).receiveResult(done.intent, child.resultCode, child.resultIntent)
            } catch (e: RuntimeException) {
                // Not started for a result.
            }
        }
        if (resumed) screens.lastOrNull()?.controller?.restart()?.resume()
        return true
    }

    /** The texts shown on the top screen's views, in layout order. */
    fun texts(view: View? = top?.window?.decorView): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
