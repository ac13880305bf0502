// Stand-in for the public-IP service (api.ipify.org, asked by App.onCreate), a server that can't be had: an HTTPS
// server on 127.0.0.1:443 answering each request with the caller's address as it sees it, as a plain-text body.
// build/hosts points the name here; its certificate (stubs/resources/ipify.p12) is made the one that HTTPS trusts.
package standin

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLEngine
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedKeyManager
import kotlin.concurrent.thread
import org.conscrypt.Conscrypt

object IpServer {
    private val password = "standin".toCharArray()

    /** Starts the server and trusts its certificate, once per JVM. */
    fun install() {
        if (System.getProperties().putIfAbsent("standin.ip-server", "started") != null) return
        val provider = Conscrypt.newProvider()
        val store = KeyStore.getInstance("PKCS12", "SUN")
        ClassLoader.getSystemResourceAsStream("ipify.p12").use { store.load(it, password) }
        val alias = store.aliases().nextElement()
        val trusted = KeyStore.getInstance("PKCS12", "SUN").apply {
            load(null, null)
            setCertificateEntry(alias, store.getCertificate(alias))
        }
        val trust = TrustManagerFactory.getInstance("PKIX", provider).apply { init(trusted) }
        HttpsURLConnection.setDefaultSSLSocketFactory(
            SSLContext.getInstance("TLS", provider).apply { init(null, trust.trustManagers, null) }.socketFactory)

        val key = OneKey(alias, store.getKey(alias, password) as PrivateKey,
            store.getCertificateChain(alias).map { it as X509Certificate }.toTypedArray())
        val server = SSLContext.getInstance("TLS", provider).apply { init(arrayOf(key), null, null) }
            .serverSocketFactory.createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true, name = "ipify-stand-in") {
            while (true) answer(server.accept())
        }
    }

    private fun answer(socket: Socket) = try {
        socket.use {
            val request = it.getInputStream().bufferedReader()
            while (!request.readLine().isNullOrEmpty()) Unit
            // The body is the loopback address the socket sees, not a public IP. The request line
            // is ignored, so ?format=json still gets plain text, unlike ipify.
            val body = it.inetAddress.hostAddress
            it.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n" +
                "Content-Length: ${body.length}\r\nConnection: close\r\n\r\n$body").toByteArray())
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    /** The server's one key and certificate chain. */
    private class OneKey(val alias: String, val key: PrivateKey, val chain: Array<X509Certificate>) : X509ExtendedKeyManager() {
        override fun chooseServerAlias(keyType: String?, issuers: Array<Principal>?, socket: Socket?) = alias
        override fun chooseEngineServerAlias(keyType: String?, issuers: Array<Principal>?, engine: SSLEngine?) = alias
        override fun getServerAliases(keyType: String?, issuers: Array<Principal>?) = arrayOf(alias)
        override fun getPrivateKey(alias: String?) = key
        override fun getCertificateChain(alias: String?) = chain
        override fun getClientAliases(keyType: String?, issuers: Array<Principal>?): Array<String>? = null
        override fun chooseClientAlias(keyType: Array<String>?, issuers: Array<Principal>?, socket: Socket?): String? = null
    }
}
