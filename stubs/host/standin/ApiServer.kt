// Stand-in for the app's API server (a server that can't be had): a small HTTP server on 127.0.0.1 that
// checks each request's signature with the shared secret, issues tokens, and serves the countries, a
// config per country (WireGuard keys and V2Ray ids made per request) and the banner from stubs/resources/api.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.wireguard.crypto.KeyPair
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

class ApiServer(private val secret: String) {
    private class HttpError(val code: Int, message: String) : Exception(message)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val tokens = ConcurrentHashMap<String, Long>()
    private val held = mutableListOf<HttpExchange>()
    private val serverKeys = KeyPair()

    /** While false, requests get no answer, as from a server that can't be reached. */
    @Volatile
    var answering = true

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            if (!answering) {
                synchronized(held) { held.add(exchange) }
                return@createContext
            }
            val (code, body) = try {
                200 to handle(exchange.requestURI.path.trim('/'), params(exchange))
            } catch (e: HttpError) {
                e.code to e.message!!
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() {
        server.stop(0)
        synchronized(held) { held.forEach { it.close() } }
    }

    private fun handle(path: String, p: Map<String, String>): String = when (path) {
        "token" -> {
            val time = p.need("time")
            verify(p, secret + time)
            if (p["gg_auth"].isNullOrBlank()) throw HttpError(401, "Sign-in token required")
            val user = tokens.size + 1L
            val token = UUID.randomUUID().toString()
            tokens[token] = user
            """{"id_user":$user,"token":"$token"}"""
        }
        "countries" -> {
            user(p)
            verify(p, secret + p.need("time") + p.need("token"))
            Gson().toJson(countries().map { JsonObject().apply {
                for (key in listOf("id_country", "name", "is_pro")) add(key, it.get(key))
            } })
        }
        "config" -> {
            val user = user(p)
            val id = p.need("id_vpn")
            verify(p, secret + id + user + p.need("time") + p.need("token") + p.need("ads"))
            val country = countries().firstOrNull { it.get("id_country").asString == id }
                ?: throw HttpError(404, "No country $id")
            val protocol = country.get("protocol").asString
            val ip = country.get("ip").asString
            val clientKeys = KeyPair()
            val text = data(mapOf("openvpn" to "openvpn.conf", "wg" to "wg.conf", "v2ray" to "v2ray.json").getValue(protocol))
                .replace("{ip}", ip).replace("{user}", (user % 250).toString())
                .replace("{private_key}", clientKeys.privateKey.toBase64())
                .replace("{server_public_key}", serverKeys.publicKey.toBase64())
                .replace("{uuid}", UUID.randomUUID().toString())
            Gson().toJson(mapOf("id_country" to id.toLong(), "config" to text, "connect" to 1, "ip" to ip, "protocol" to protocol))
        }
        "banner" -> data("banner.json")
        else -> throw HttpError(404, "Not found")
    }

    private fun user(p: Map<String, String>): Long {
        val user = tokens[p.need("token")]
        if (user == null || user.toString() != p["id_user"]) throw HttpError(401, "Unknown token")
        return user
    }

    /** The signature is Base64 of the hex SHA-512 of the signed text; the time may be 5 minutes off. */
    private fun verify(p: Map<String, String>, signed: String) {
        val time = p.need("time").toLongOrNull() ?: throw HttpError(400, "Bad time")
        if (abs(System.currentTimeMillis() / 1000 - time) > 300) throw HttpError(403, "Request expired")
        val hex = MessageDigest.getInstance("SHA-512").digest(signed.toByteArray()).joinToString("") { "%02x".format(it) }
        if (p["sign"] != Base64.getEncoder().encodeToString(hex.toByteArray())) throw HttpError(403, "Bad signature")
    }

    private fun Map<String, String>.need(key: String) = get(key) ?: throw HttpError(400, "Missing $key")

    private fun params(exchange: HttpExchange): Map<String, String> {
        val query = listOfNotNull(exchange.requestURI.rawQuery, exchange.requestBody.readBytes().decodeToString())
        return query.flatMap { it.split('&') }.filter { '=' in it }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    private fun countries() = JsonParser.parseString(data("countries.json")).asJsonArray.map { it.asJsonObject }

    private fun data(name: String) = javaClass.getResourceAsStream("/api/$name")!!.bufferedReader().readText()
}
