// The start: runs the app under Robolectric from its launcher (README: mvn test -Dtest=AppStart), with the
// API stand-in on 127.0.0.1 given to the Remote Config stand-in as main_url, and prints what it shows.
package standin

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        Host.reset()
        Host.remoteConfig()
        Host.startApp()
        println("Screens shown: " + Host.shown.joinToString(" -> "))
        println("Texts on ${Host.top?.javaClass?.simpleName}:")
        Host.texts().forEach { println("  $it") }
    }
}
