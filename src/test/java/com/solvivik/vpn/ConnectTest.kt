/*
 * Drives each protocol through connectTo and the connect button, checking the status text, the
 * shown IP and App.isStart; the country picked decides the protocol, as each test asserts. The
 * other tests cover the byte-count text, the switch to DataManager.reserve when the server is
 * silent, and two ways a connect falls back to an enabled button.
 */
package com.solvivik.vpn

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.view.View
import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.model.Config
import com.solvivik.vpn.data.model.ProtocolType
import com.solvivik.vpn.ui.activities.ConnectionActivity
import de.blinkt.openvpn.core.App
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import standin.Host

class ConnectTest : AppTest() {
    /** Connect comes with the chosen country; pressing the button disconnects, and again connects. */
    private fun connectDisconnect(country: String, protocol: ProtocolType) {
        val main = connectTo(country)
        assertEquals(protocol, DataManager.config!!.protocol)
        assertEquals("Connected", main.text(R.id.status))
        // While connected, the IP shown is the config's.
        assertEquals(DataManager.config!!.ip, main.text(R.id.ip))
        assertTrue(App.isStart)

        main.click(R.id.connect)
        assertEquals("Not connected", main.text(R.id.status))
        // Once disconnected, the IP field shows the loopback address.
        assertEquals("127.0.0.1", main.text(R.id.ip))
        assertFalse(App.isStart)

        // A second press connects again with the same config, with no picker in between.
        main.click(R.id.connect)
        assertEquals("Connected", main.text(R.id.status))
    }

    @Test
    fun `OpenVPN connects and disconnects`() = connectDisconnect("Germany", ProtocolType.openvpn)

    @Test
    fun `WireGuard connects and disconnects, with its counters running`() {
        connectDisconnect("Netherlands", ProtocolType.wg)
        // Sleeps in real time rather than advancing Host's clock, then settles before the counter
        // is read.
        Thread.sleep(1500)
        Host.settle()
        // Read from Host.top at this point; with no traffic the counter shows 0.0 KB.
        assertEquals("0.0 KB", (Host.top as ConnectionActivity).text(R.id.download))
    }

    @Test
    fun `V2Ray connects and disconnects`() = connectDisconnect("Finland", ProtocolType.v2ray)

    @Test
    fun `byte counts are shown in KB, MB or GB, a unit up past 1000`() {
        // signIn runs inside also, after the intent is built and before the activity opens.
        val main = open<ConnectionActivity>(ConnectionActivity.newIntent(app).also { signIn() })
        val shown = listOf(5_000L, 1_000_000L, 5_000_000L, 2_000_000_000L).map {
            main.updateByteCount(it, 0, 0, 0)
            Host.settle()
            (main.findViewById<android.widget.TextView>(R.id.download).text as Spanned).toString()
        }
        // Divisor 1024, one decimal: 5000/1024 = 4.88 gives 4.9 KB; 1,000,000/1024 = 976.6 stays
        // in KB as it is under 1000; 5,000,000/1024² = 4.77 gives 4.8 MB; 2,000,000,000/1024³ =
        // 1.86 gives 1.9 GB.
        assertEquals(listOf("4.9 KB", "976.6 KB", "4.8 MB", "1.9 GB"), shown)
    }

    @Test
    fun `a server that doesn't answer for 10 s gives way to the reserve config`() {
        signIn()
        val reserve = Config(0, "client\ndev tun\nremote 198.51.100.7 1194\n", 1, "198.51.100.7", ProtocolType.openvpn)
        // Stored before the screen opens, as the config it falls back to.
        DataManager.reserve = reserve
        Host.api().answering = false
        val main = open<ConnectionActivity>(ConnectionActivity.newIntent(app))
        // After 10 s of silence the screen drops the server and connects with the reserve config.
        Host.advance(Duration.ofSeconds(10))
        assertEquals(reserve, DataManager.config)
        assertEquals("Connected", main.text(R.id.status))
        assertEquals("198.51.100.7", main.text(R.id.ip))
    }

    @Test
    fun `a refused WireGuard permission leaves the button on`() {
        // A non-null prepare result means VpnService needs the user's consent, so connecting
        // launches the returned intent.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val main = connectTo("Netherlands")
        // Answers that consent request, the last external intent, with a refusal.
        shadowOf(main).receiveResult(Host.external.last(), Activity.RESULT_CANCELED, null)
        Host.settle()
        assertTrue(main.findViewById<View>(R.id.connect).isEnabled)
    }

    @Test
    fun `an OpenVPN config that can't be read leaves the button on, with the reason shown`() {
        signIn()
        // With no remote line, the config is rejected when parsed.
        DataManager.reserve = Config(0, "client\ndev tun\n", 1, "198.51.100.7", ProtocolType.openvpn)
        Host.api().answering = false
        val main = open<ConnectionActivity>(ConnectionActivity.newIntent(app))
        Host.advance(Duration.ofSeconds(10))
        assertTrue(main.findViewById<View>(R.id.connect).isEnabled)
        // The toast carries the parse failure's message, which ProfileAsync hands on as the error.
        assertEquals("No remote server in the config", ShadowToast.getTextOfLatestToast())
    }
}
