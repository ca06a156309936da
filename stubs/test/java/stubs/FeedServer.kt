/*
 * Stands in for the release feed that Updates.FEED names (https://updates.example/version.json): a
 * loopback HTTP server that serves a feed file from disk at /version.json, as it is when asked, or
 * 404 while there is none. The system property renridex.feed points the app at [url].
 */
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class FeedServer(private val feed: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/version.json"

    init {
        server.createContext("/version.json") { ex ->
            val body = feed.takeIf { it.isFile }?.readBytes()
            if (body == null) ex.sendResponseHeaders(404, -1)
            else { ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
            ex.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
