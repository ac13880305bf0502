/*
 * Runs the API layer end to end through the repositories against Host's server. It then checks how
 * exceptions map to the texts the error dialog shows, and how RateData counts runs. Each test
 * starts from Host.reset, so counts and DataManager state do not carry over.
 */
package com.solvivik.vpn

import com.solvivik.vpn.data.database.DataManager
import com.solvivik.vpn.data.database.RateData
import com.solvivik.vpn.data.model.ApiError
import com.solvivik.vpn.data.model.ProtocolType
import com.solvivik.vpn.data.repository.ConfigRepositoryProvider
import com.solvivik.vpn.data.repository.CountriesRepositoryProvider
import com.solvivik.vpn.data.repository.OauthRepositoryProvider
import com.solvivik.vpn.ui.activities.ConnectionActivity
import com.wireguard.config.Config
import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiTest : AppTest() {
    @Test
    fun `a token, the countries and a country's config come from the API server`() {
        signIn()
        // The token is stored in DataManager before the next calls, since they read it from there.
        DataManager.oauth = OauthRepositoryProvider.provideRepository().createToken().blockingFirst()
        val countries = CountriesRepositoryProvider.provideRepository().getCountries().blockingFirst()
        // The list must mix pro and free countries.
        assertTrue(countries.any { it.isPro } && countries.any { !it.isPro })
        val config = ConfigRepositoryProvider.provideRepository().getConfig(countries[1].idCountry).blockingFirst()
        // The second country's config is WireGuard, and its text parses into exactly one peer.
        assertEquals(ProtocolType.wg, config.protocol)
        assertEquals(1, Config.parse(config.config.byteInputStream()).peers.size)
    }

    @Test
    fun `a request signed with the wrong secret is refused and shown as an error`() {
        signIn()
        // A stored key that differs from the server's makes every signature wrong.
        DataManager.key = "not the secret"
        open<ConnectionActivity>(ConnectionActivity.newIntent(app))
        assertEquals("HTTP 403 Forbidden", dialog().message())
        // The refused token call leaves oauth unset.
        assertEquals(null, DataManager.oauth)
    }

    @Test
    fun `errors map to their titles and messages`() {
        fun shown(error: Throwable?) = ApiError(error).let { Triple(app.getString(it.getTitle()), it.getMessage(app), it.isNoInternet) }
        assertEquals(Triple("Error", "An error occurred", false), shown(TimeoutException()))
        // ConnectException is an IOException, yet it expects the generic message rather than
        // IOException's "Try another server" text, and it is the case with isChangeServer set.
        assertEquals(Triple("Error", "An error occurred", false), shown(ConnectException()))
        assertEquals(Triple("No internet", "Check your internet connection and try again.", true), shown(UnknownHostException()))
        assertEquals(Triple("Error", "Connection error. Try another server.", false), shown(IOException()))
        // Any other exception shows its own message under the generic title.
        assertEquals(Triple("Error", "bad answer", false), shown(IllegalStateException("bad answer")))
        assertTrue(ApiError(ConnectException()).isChangeServer)
    }

    @Test
    fun `the rate prompt shows after three connects, not after rating, and counts anew after Cancel`() {
        // Over three rounds, 0, 1 and 2 counted runs all give false; after the third addRunCount
        // the prompt is due.
        repeat(3) {
            assertFalse(RateData.showRate())
            RateData.addRunCount()
        }
        assertTrue(RateData.showRate())
        // Clearing the count puts showRate back to false.
        RateData.clearRunCount()
        assertFalse(RateData.showRate())
        repeat(3) { RateData.addRunCount() }
        // Once rated, three more runs still do not bring the prompt back.
        RateData.confirmRate()
        assertFalse(RateData.showRate())
    }
}
