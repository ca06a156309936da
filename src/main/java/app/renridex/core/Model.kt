/*
 * Converts NapsData to and from JSON text through one shared, configured Json instance.
 */
package app.renridex.core

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * On read, unknown keys are skipped; on write, default values are always emitted and null
 * properties are left out.
 */
@OptIn(ExperimentalSerializationApi::class)
val napsJson = Json {
    encodeDefaults = true
    ignoreUnknownKeys = true
    explicitNulls = false
}

/**
 * Throws a SerializationException on malformed JSON or missing required fields.
 */
fun parseData(text: String): NapsData = napsJson.decodeFromString(text)

fun writeData(d: NapsData): String = napsJson.encodeToString(d)
