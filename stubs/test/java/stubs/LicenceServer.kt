/*
 * Stands in for the licence server at BuildConfig.POLAR_API (POST
 * /v1/customer-portal/license-keys/activate and /validate): a loopback HTTP server that knows no
 * key, so it refuses every one (404), and answers 422 to a request without a key or organization.
 */
package stubs

import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import java.net.InetAddress
import java.net.InetSocketAddress

class LicenceServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/v1/customer-portal/license-keys/") { ex ->
            val path = ex.requestURI.path.substringAfterLast('/')
            val request = runCatching { Json.parseToJsonElement(ex.requestBody.bufferedReader().readText()).jsonObject }.getOrNull()
            val (status, body) = when {
                ex.requestMethod != "POST" || path !in setOf("activate", "validate") -> 404 to """{"detail":"Not Found"}"""
                request?.get("key") == null || request["organization_id"] == null -> 422 to """{"detail":"key and organization_id are required"}"""
                else -> 404 to """{"error":"ResourceNotFound","detail":"License key not found"}"""
            }
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
