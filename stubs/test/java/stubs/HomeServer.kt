/*
 * Stands in for the home server that Bridge syncs with (GET/POST <url>/api/sync?v=2 with
 * "Authorization: Bearer <key>"): a loopback HTTP server that keeps one doc, applies each posted
 * action in order with the app's own reducer (core's applyDocAction), answers {"doc": ...} and
 * answers 401 to a wrong key.
 */
package stubs

import app.renridex.core.ActionError
import app.renridex.core.Doc
import app.renridex.core.applyDocAction
import app.renridex.core.docJson
import app.renridex.core.emptyDoc
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import java.net.InetAddress
import java.net.InetSocketAddress

class HomeServer(private val key: String) : AutoCloseable {
    @Volatile var doc: Doc = emptyDoc()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/sync") { ex ->
            val (status, body) = synchronized(this) { answer(ex) }
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
            ex.close()
        }
        server.start()
    }

    private fun answer(ex: HttpExchange): Pair<Int, String> {
        if (ex.requestHeaders.getFirst("Authorization") != "Bearer $key") return 401 to ""
        if (ex.requestURI.query != "v=2") return 404 to ""
        when (ex.requestMethod) {
            "GET" -> {}
            "POST" -> {
                val text = ex.requestBody.bufferedReader().readText()
                val actions = Json.parseToJsonElement(text).jsonObject["actions"]?.jsonArray ?: return 400 to ""
                for (p in actions.map { it.jsonObject }) {
                    // One that can't apply is skipped, as the phones do with a conflict.
                    try {
                        doc = applyDocAction(doc, p["action"]!!.jsonObject, p["at"]!!.jsonPrimitive.long,
                            TimeZone.currentSystemDefault())
                    } catch (_: ActionError) {}
                }
            }
            else -> return 405 to ""
        }
        return 200 to JsonObject(mapOf("doc" to docJson(doc))).toString()
    }

    override fun close() = server.stop(0)
}
