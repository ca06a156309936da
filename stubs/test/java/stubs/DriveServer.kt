/*
 * Stands in for Google Drive's REST API (v3) on loopback, for the calls DriveSync makes: create a
 * file, upload and download its content, share it with an email. Files and shares are kept in
 * memory; the caller's account comes from the bearer token the Google authorization stand-in hands
 * out ("stand-in.<account>"). Only a file's owner may share it; owner and sharees may read and
 * write it; anyone else gets 404, as from Drive.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class DriveServer : AutoCloseable {
    class File(val id: String, val owner: String, val name: String) {
        @Volatile var content = ""
        val shares = mutableSetOf<String>()
    }

    val files = java.util.concurrent.ConcurrentHashMap<String, File>()
    private val ids = AtomicInteger()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val auth = ex.requestHeaders.getFirst("Authorization") ?: ""
        if (!auth.startsWith("Bearer stand-in.")) return reply(ex, 401, """{"error":"unauthenticated"}""")
        val user = auth.removePrefix("Bearer stand-in.")
        val method = ex.requestHeaders.getFirst("X-HTTP-Method-Override") ?: ex.requestMethod
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes().decodeToString()
        val parts = path.removePrefix("/").split("/")
        if (method == "POST" && path == "/drive/v3/files") {
            val name = Regex("\"name\"\\s*:\\s*\"([^\"]*)\"").find(body)?.groupValues?.get(1) ?: "Untitled"
            val f = File("f${ids.incrementAndGet()}", user, name)
            files[f.id] = f
            return reply(ex, 200, """{"id":"${f.id}","name":"${f.name}"}""")
        }
        val f = files[parts.getOrNull(parts.indexOf("files") + 1)]
        if (f == null || (user != f.owner && user !in f.shares)) return reply(ex, 404, """{"error":"notFound"}""")
        when {
            method == "GET" && parts[0] == "drive" && ex.requestURI.query == "alt=media" -> reply(ex, 200, f.content)
            method == "PATCH" && parts[0] == "upload" -> { f.content = body; reply(ex, 200, """{"id":"${f.id}"}""") }
            method == "POST" && parts.last() == "permissions" -> {
                if (user != f.owner) return reply(ex, 403, """{"error":"forbidden"}""")
                val email = Regex("\"emailAddress\"\\s*:\\s*\"([^\"]*)\"").find(body)?.groupValues?.get(1)
                    ?: return reply(ex, 400, """{"error":"badRequest"}""")
                f.shares += email
                reply(ex, 200, """{"type":"user","role":"writer","emailAddress":"$email"}""")
            }
            else -> reply(ex, 400, """{"error":"badRequest"}""")
        }
    }

    private fun reply(ex: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray()
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
