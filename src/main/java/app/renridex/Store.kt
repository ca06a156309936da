/*
 * Keeps one in-memory Doc mirrored to naps.json in app storage and publishes it, plus the viewing
 * child's projection, as state flows. init must run before anything else, because the context and
 * file are set there; until then the flows hold an empty doc. act prepares an action by stamping
 * an id and child, then checks the trial gate, runs the pure reducer and saves, and only after
 * that builds an undo inverse and hands the action to Bridge and DriveSync. takeServerData
 * rebuilds from a server doc by replaying pending actions over it. Every save ends with the same
 * widget, sound and notification refresh.
 */
package app.renridex

import android.content.Context
import app.renridex.core.ActionError
import app.renridex.core.Doc
import app.renridex.core.Feed
import app.renridex.core.NapsData
import app.renridex.core.NoNapMark
import app.renridex.core.Sleep
import app.renridex.core.napsJson
import app.renridex.core.openSleep
import app.renridex.core.parseDoc
import app.renridex.core.randomIds
import app.renridex.core.viewOf
import app.renridex.core.withView
import app.renridex.core.writeDoc
import app.renridex.core.emptyDoc
import app.renridex.core.applyDocAction
import diagnostics.ErrorLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import java.io.File

/**
 * The whole app's state.
 *
 * [doc] is the naps.json on disk: one log holding every child. Every change funnels through
 * [act]: apply the pure [applyDocAction], atomic-write the file, then refresh [data] for the
 * screens with the widget/notifications right behind. [data] is the [viewOf] projection of the
 * viewing child. Each applied action is then queued to [Bridge] and recorded to [DriveSync].
 */
object Store {
    /**
     * Set once in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var app: Context
    /**
     * Also the open flag: init checks ::file.isInitialized to return early on a second call.
     */
    private lateinit var file: File

    /**
     * childId and refresh call first() on the doc's children, so the doc they read must hold at
     * least one child.
     */
    private val _doc = MutableStateFlow(emptyDoc())
    val doc: StateFlow<Doc> = _doc

    private val _data = MutableStateFlow(NapsData())
    val data: StateFlow<NapsData> = _data

    /** Which child this phone is showing. */
    private val _child = MutableStateFlow<String?>(null)
    val child: StateFlow<String?> = _child

    /**
     * The inverse of the last action, for Undo. Set by [act] only if the action really changed
     * the data and its type can be undone; null otherwise.
     */
    private var lastUndo: JsonObject? = null

    /**
     * Re-fetched on each use; me, meAsked and their setters use this same "phone" file.
     */
    private val prefs get() = app.getSharedPreferences("phone", Context.MODE_PRIVATE)

    /**
     * Open the store: read naps.json if it exists and which child this phone is showing, then
     * project. Does nothing if the store is already open.
     */
    @Synchronized
    fun init(context: Context) {
        if (::file.isInitialized) return
        app = context.applicationContext
        file = File(app.filesDir, "naps.json")
        // With no file on disk, the empty doc stays in place until the first save.
        if (file.exists()) _doc.value = parseDoc(file.readText())
        // The remembered id may name a removed child; childId then falls back to the first child.
        _child.value = prefs.getString("child", null)
        refresh()
    }

    /** Which member this phone is, as remembered on this phone (see [meAsked]); null until set. */
    fun me(context: Context): String? = context.getSharedPreferences("phone", Context.MODE_PRIVATE).getString("me", null)

    /** Whether this phone has already been asked who it is. */
    fun meAsked(context: Context): Boolean = context.getSharedPreferences("phone", Context.MODE_PRIVATE).getBoolean("meAsked", false)

    /**
     * Passing null removes the "me" key, so me returns null again afterwards.
     */
    fun setMe(context: Context, m: String?) { context.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putString("me", m).apply() }

    /** Remember that this phone has been asked who it is. */
    fun setMeAsked(context: Context) { context.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("meAsked", true).apply() }

    /**
     * Swap in a server's complete doc, with this phone's not-yet-confirmed [waiting] actions
     * re-applied on top in order; one that can't apply there is skipped. Saves only when the
     * result differs from the current doc.
     */
    @Synchronized
    fun takeServerData(server: Doc, waiting: List<Bridge.Pending>) {
        // The server doc is the base; each pending action is replayed in list order with its own
        // timestamp and the current zone.
        var rebuilt = server
        for (p in waiting) {
            // An ActionError drops only that action; later ones still apply to the partial result.
            // Other exceptions propagate.
            try { rebuilt = applyDocAction(rebuilt, p.action, p.at, zone) } catch (_: ActionError) { /* conflict: skip */ }
        }
        // Equality, not identity: an identical result causes no file write and no widget or
        // notification refresh.
        if (rebuilt != _doc.value) save(rebuilt)
    }

    /** The phone's current time zone. */
    val zone: TimeZone get() = TimeZone.currentSystemDefault()

    /** The viewing child's id: the picked one if it still exists, else the first. */
    fun childId(): String = _doc.value.children.firstOrNull { it.id == _child.value }?.id ?: _doc.value.children.first().id

    /** Remember which child this phone is showing, if that child exists. */
    @Synchronized
    fun pick(id: String) {
        // An unknown id is ignored: nothing is stored and nothing refreshes.
        if (_doc.value.children.any { it.id == id }) {
            prefs.edit().putString("child", id).apply()
            _child.value = id
            refresh()
            NapWidget.updateAll(app)
            SoundService.onData()
            runCatching { Notify.update(app) }.onFailure { ErrorLog.log(it) }
        }
    }

    /** Apply an action to the store, returning null on success or the real reason on refusal. */
    @Synchronized
    fun act(action: JsonObject, at: Long = System.currentTimeMillis()): String? {
        // Allocate ids for the creating actions here, so the queued action carries the same id
        // that was applied locally.
        var a = action
        // A missing or non-string type gives null, which matches no id rule and is never in
        // NO_UNDO.
        val type = a.get("type")?.jsonPrimitive?.contentOrNull
        // An id the caller supplied is kept. For childAdd the generated id is lowercased and
        // stripped to letters, digits and underscores, so "c_Ab-3" would become "c_ab3".
        if (a.get("id") == null) when (type) {
            "start", "add", "toggle" -> a = JsonObject(a + ("id" to JsonPrimitive(randomIds.next("s_", at))))
            "feed" -> a = JsonObject(a + ("id" to JsonPrimitive(randomIds.next("f_", at))))
            "childAdd" -> a = JsonObject(a + ("id" to JsonPrimitive(
                randomIds.next("c_", at).lowercase().filter { it.isLetterOrDigit() || it == '_' })))
            else -> {}
        }
        // An action names the child it belongs under ("child"); fill in the currently viewed one
        // when the caller didn't. childAdd and childRemove are exempt: the id IS the child being
        // added, or a child that may no longer exist.
        if (type != "childAdd" && type != "childRemove" && a.get("child") == null) {
            // Map plus with a pair yields a new map, so the caller's JsonObject is left untouched.
            a = JsonObject(a + ("child" to JsonPrimitive(childId())))
        }
        // Trial gate: once locked, only what Unlock allows gets through, taking into account
        // whether the child has a sleep running.
        Unlock.refresh(app, at)
        // The gate looks at the action's own child. If viewOf finds no such child, it counts as
        // having no running sleep.
        if (!Unlock.open()) {
            val data = viewOf(_doc.value, a.get("child")?.jsonPrimitive?.contentOrNull)
            if (!Unlock.allows(type, data != null && openSleep(data) != null))
                return "Your free trial has ended. Unlock Renridex to keep logging. You can still look at everything, and end a sleep that's running."
        }
        val before = _doc.value
        // An ActionError's message is returned as the refusal text; any other exception escapes
        // act.
        val next = try { applyDocAction(before, a, at, zone) } catch (e: ActionError) { return e.message }
        // The reducer handing back the same instance means a no-op: nothing is saved or queued,
        // and lastUndo keeps its earlier value.
        if (next === before) return null
        save(next)
        val child = a.get("child")?.jsonPrimitive?.contentOrNull
        // The inverse compares only the action's child's projection before and after, so changes
        // under other children are not undone.
        val undo = if (type !in NO_UNDO && child != null) undoFor(viewOf(before, child), viewOf(next, child)) else null
        // This overwrites even with null, so a change that can't be undone also discards the
        // previous undo.
        lastUndo = if (undo == null || child == null) null else JsonObject(undo + ("child" to JsonPrimitive(child)))
        // The change is saved locally first and only then queued and recorded, so screens update
        // whether or not syncing later succeeds.
        Bridge.queue(app, at, a)
        Bridge.kick(app)
        DriveSync.record(app, at, a)
        DriveSync.kick(app)
        return null
    }

    /** The whole log as JSON text: the backup export. */
    fun backupText(): String = writeDoc(_doc.value)

    /** Action types whose changes are not offered for undo. */
    private val NO_UNDO = setOf("settings", "childAdd", "childRemove", "restore")

    /**
     * The inverse of [before]→[after] for one child's projection, as a `restore` action keyed by
     * id: changed or removed sleeps and feeds are put back, added ones dropped, and settling and
     * noNap restored. Returns null when nothing changed.
     */
    private fun undoFor(before: NapsData?, after: NapsData?): JsonObject? {
        if (before == null || after == null) return null
        // associateBy keeps the last item per id, so a duplicated id counts once.
        val sleepsBefore = before.sleeps.associateBy { it.id }; val sleepsAfter = after.sleeps.associateBy { it.id }
        val feedsBefore = before.feeds.associateBy { it.id }; val feedsAfter = after.feeds.associateBy { it.id }
        // Covers sleeps edited or deleted by the action; each is restored in its before form.
        // dropS holds ids that exist only after.
        val replaceS = sleepsBefore.values.filter { sleepsAfter[it.id] != it }
        val dropS = sleepsAfter.keys.filter { it !in sleepsBefore }
        val replaceF = feedsBefore.values.filter { feedsAfter[it.id] != it }
        val dropF = feedsAfter.keys.filter { it !in feedsBefore }
        val settlingChanged = before.settling != after.settling
        val noNapChanged = before.noNap != after.noNap
        if (replaceS.isEmpty() && dropS.isEmpty() && replaceF.isEmpty() && dropF.isEmpty() && !settlingChanged && !noNapChanged) return null
        return buildJsonObject {
            put("type", JsonPrimitive("restore"))
            if (replaceS.isNotEmpty()) put("sleeps", JsonArray(replaceS.map { napsJson.encodeToJsonElement(Sleep.serializer(), it) }))
            if (dropS.isNotEmpty()) put("dropSleeps", JsonArray(dropS.map { JsonPrimitive(it) }))
            if (replaceF.isNotEmpty()) put("feeds", JsonArray(replaceF.map { napsJson.encodeToJsonElement(Feed.serializer(), it) }))
            if (dropF.isNotEmpty()) put("dropFeeds", JsonArray(dropF.map { JsonPrimitive(it) }))
            // A null settling is sent as JsonNull so that restore clears the value rather than
            // leaving it.
            if (settlingChanged) put("settling", before.settling?.let { JsonPrimitive(it) } ?: JsonNull)
            // noNap is restored as the whole before list, not just the changed marks.
            if (noNapChanged) put("noNap", JsonArray(before.noNap.map { napsJson.encodeToJsonElement(NoNapMark.serializer(), it) }))
        }
    }

    /** Undo the last change, or return "Nothing to undo". */
    @Synchronized
    fun undo(): String? {
        // Cleared before act so a refused inverse cannot be retried.
        val inv = lastUndo ?: return "Nothing to undo"
        lastUndo = null
        // The inverse already names its child, so act won't substitute the viewed one. It is
        // queued and synced like any other action.
        val r = act(inv)
        lastUndo = null // a successful undo can't itself be undone
        return r
    }

    /** Replace the whole doc, with the same atomic rewrite as every change. */
    @Synchronized
    fun replaceAll(next: Doc, force: Boolean = false) = save(next)

    /** Replace the viewing child's data wholesale. */
    @Synchronized
    fun replaceChild(next: NapsData) = save(withView(_doc.value, childId(), next))

    private fun save(doc: Doc) {
        // The text is written to a sibling temp file and then renamed over naps.json, so a crash
        // mid-write leaves the old file whole.
        val tmp = File(file.parentFile, "naps.json.tmp")
        tmp.writeText(writeDoc(doc))
        tmp.renameTo(file)
        // The flows are updated only after the disk write, and a write that throws leaves them on
        // the previous doc.
        _doc.value = doc
        refresh()
        NapWidget.updateAll(app)
        SoundService.onData()
        runCatching { Notify.update(app) }.onFailure { ErrorLog.log(it) }
    }

    /** Rebuild [data] from the doc for the viewing child. */
    private fun refresh() {
        // childId always names an existing child, so the projection is expected to be non-null; !!
        // throws a NullPointerException if it isn't.
        _data.value = viewOf(_doc.value, childId())!!
    }
}
