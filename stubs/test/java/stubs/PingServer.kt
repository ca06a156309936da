/*
 * Stands in for the check-in server that Checkin.URL_PING names (https://checkin.example/api/ping): a
 * loopback HTTP server that records the JSON body of each ping POSTed to /api/ping and answers 204.
 * The system property renridex.checkin points the app at [url].
 */
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class PingServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The bodies of the pings received, oldest first. */
    val pings = CopyOnWriteArrayList<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/api/ping"

    init {
        server.createContext("/api/ping") { ex ->
            if (ex.requestMethod != "POST") ex.sendResponseHeaders(405, -1)
            else { pings += ex.requestBody.use { it.readBytes().decodeToString() }; ex.sendResponseHeaders(204, -1) }
            ex.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
