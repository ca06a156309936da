/*
 * Builds the small JSON objects that describe user actions, each with a type key and, where an
 * actor is known, a by key. Simple actions go through the private helper of, which adds string
 * extras. Feeds, deletes, edits, merges and settings build their objects directly, because they
 * carry a number, a nested patch object or no actor.
 */
package app.renridex

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Builds the JSON action payloads. */
object Act {
    /**
     * Keys go in as type, by, then extras; a null by leaves the key out entirely rather than
     * writing a JSON null.
     */
    private fun of(type: String, by: String?, extra: Map<String, String> = emptyMap()): JsonObject = buildJsonObject {
        put("type", type); by?.let { put("by", it) }; for ((key, value) in extra) put(key, value)
    }

    /**
     * where is added only when non-null, so start("x") yields just type start and by x.
     */
    fun start(by: String?, where: String? = null) = of("start", by, if (where != null) mapOf("where" to where) else emptyMap())
    fun stop(by: String?) = of("stop", by)
    /**
     * Uses the same stop type as stop; the two differ only by the extra at key.
     */
    fun stopAt(by: String?, at: String) = of("stop", by, mapOf("at" to at))
    fun pause(by: String?) = of("pause", by)
    fun resume(by: String?) = of("resume", by)
    fun toggle(by: String?) = of("toggle", by)
    fun settle(by: String?) = of("settle", by)
    fun cancelSettle(by: String?) = of("cancelSettle", by)

    /**
     * ml is put as a Long, so it becomes a JSON number rather than a string; a null side or ml is
     * simply left out.
     */
    fun feed(by: String?, kind: String, side: String?, ml: Long?) = buildJsonObject {
        put("type", "feed"); by?.let { put("by", it) }; put("kind", kind); side?.let { put("side", it) }; ml?.let { put("ml", it) }
    }

    fun feedDelete(id: String) = buildJsonObject { put("type", "feedDelete"); put("id", id) }
    fun delete(id: String) = buildJsonObject { put("type", "delete"); put("id", id) }
    /** Set where a span took place. */
    fun where(id: String, where: String?) = buildJsonObject { put("type", "edit"); put("id", id); put("patch", buildJsonObject { put("where", where) }) }
    /** Patch a span's start time. */
    fun moveStart(id: String, at: String) = buildJsonObject { put("type", "edit"); put("id", id); put("patch", buildJsonObject { put("start", at) }) }
    /** Join the span [id] with the span [with]. */
    fun merge(id: String, with: String) = buildJsonObject { put("type", "merge"); put("id", id); put("with", with) }
    /** "We're not doing a nap." */
    fun noNap(by: String?) = of("noNap", by)
    /** Take back [noNap]. */
    fun noNapUndo() = buildJsonObject { put("type", "noNapUndo") }
    /** A settings patch, filled in by [build]. */
    fun settings(build: JsonObjectBuilder.() -> Unit) = buildJsonObject {
        // The caller's lambda fills the nested patch object, so settings { put("a", 1) } gives
        // type settings with patch {"a":1}.
        put("type", "settings"); put("patch", buildJsonObject(build))
    }
}
