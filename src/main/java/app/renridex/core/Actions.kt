/*
 * Applies one user action, given as a JSON object, to the nap log and returns a new NapsData, or
 * throws ActionError with a message for the user. applyAction reads the action's "type" and hands
 * off to a handler such as start, stop, edit, merge, pause, restore or settings. Each handler
 * checks its input and builds the result with copy, so a thrown error leaves the caller's data
 * untouched. The handlers share a set of rules: at most one sleep has no end, pauses belong to the
 * open nap, and the settling timestamp is cleared once a sleep starts. The current time, time zone
 * and IdSource are passed in, so the same inputs always give the same data apart from newly minted
 * ids.
 */
package app.renridex.core

import kotlin.random.Random
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

/**
 * Applies to baby and parent names after trimming and collapsing inner whitespace.
 */
const val NAME_MAX = 30
/**
 * Counted after blank names are skipped, so six entries with two blanks still pass.
 */
const val PARENTS_MAX = 4
/**
 * Limit on a trimmed note in edit; merge also cuts joined notes at 500 characters.
 */
private const val NOTE_MAX = 500
/**
 * Thirty minutes, used by defaultKind to keep an early-morning start inside the night that just
 * ended.
 */
private const val NIGHT_CONTINUE_MS = 30 * 60_000L
/** Starting again this soon after a sleep of the same kind ended reopens that sleep. */
private const val REOPEN_MS = 10 * 60_000L

/** Ids are the prefix, the time in base 36 and four random base-36 characters. */
val randomIds = IdSource { prefix, nowMs ->
    val t = nowMs.toString(36)
    // Example: prefix "s_" at nowMs 1000 gives "s_rs" followed by four random characters, because
    // 1000 in base 36 is "rs".
    val r = (1..4).map { "0123456789abcdefghijklmnopqrstuvwxyz"[Random.nextInt(36)] }.joinToString("")
    prefix + t + r
}

/** Where the baby falls asleep. */
val WHERE = listOf("bed", "crib", "held", "carrier", "car")
/** Optional: how they drifted off. */
val HOW = listOf("own", "feeding", "rocked", "held", "patted", "moving")
/** Kinds of sleep. */
val KINDS = listOf("nap", "night")
/** Baby's sex. */
val SEXES = listOf("girl", "boy")
/** Bottle / formula volume units. */
val UNITS = listOf("ml", "oz")
/**
 * Allowed minute values for the nap alert lead; oneOf compares numerically, so 15.0 is accepted as
 * 15.
 */
private val NAP_LEADS = listOf(0, 5, 10, 15, 20, 30)
/**
 * Allowed values for the long-nap check alert.
 */
private val LONG_NAPS = listOf(90, 120, 150, 180)
/**
 * Allowed values for napCap.
 */
private val NAP_CAPS = listOf(60, 75, 90, 105, 120, 135, 150, 180)
/**
 * Allowed values for lastNapCap.
 */
private val LAST_NAP_CAPS = listOf(30, 40, 45, 60, 75, 90)

/**
 * Accepts 00:00 to 23:59 with a two-digit hour, so "7:30" is rejected.
 */
private val HHMM = Regex("^([01]\\d|2[0-3]):[0-5]\\d$")
/**
 * Checks only the shape; callers also use parseMs to reject dates like 2026-02-30.
 */
private val YMD = Regex("^\\d{4}-\\d{2}-\\d{2}$")
private val SPACES = Regex("\\s+")

/**
 * start and restore keep open sleeps to at most one, so the first match is the only one.
 */
fun openSleep(data: NapsData): Sleep? = data.sleeps.firstOrNull { it.end == null }

fun stateOf(data: NapsData): String {
    val open = openSleep(data)
    // A running sleep with an active pause reads as "settling", the same state as settling before
    // any sleep.
    if (open != null) return if (activePause(open) != null) "settling" else "asleep"
    if (data.settling != null) return "settling"
    return "awake"
}

/** Night from bedtime mode until the earliest wake; a nap in between. */
fun defaultKind(data: NapsData, nowMs: Long, zone: TimeZone): String {
    // m is minutes since local midnight and is compared with minutesOf of the "HH:MM" settings.
    val m = localMinutes(nowMs, zone)
    val s = data.settings
    // Night starts at the earlier of bedtimeModeFrom and 30 minutes before bedtimeEarliest, and
    // runs past midnight until earliestWake. Example: mode 18:45, earliest 19:00 and wake 06:00
    // give night from 18:30 (1110) and before 06:00 (360).
    if (m >= minOf(minutesOf(s.bedtimeModeFrom), minutesOf(s.bedtimeEarliest) - 30) ||
        m < minutesOf(s.earliestWake)
    ) return "night"
    // Shortly after a night ended, before 8:00, it counts as more of that night.
    val last = lastEnded(data)
    // Example: a night ended at 06:50 and start is pressed at 07:15. That is 25 minutes later and
    // before 480 minutes, so the kind stays "night".
    if (last != null && last.kind == "night" &&
        (nowMs - msOf(last.end!!)) <= NIGHT_CONTINUE_MS && m < 8 * 60
    ) return "night"
    return "nap"
}

/** The ended sleep with the latest end. */
private fun lastEnded(data: NapsData): Sleep? {
    // Scans every sleep because the latest end need not belong to the latest start.
    var last: Sleep? = null
    for (sleep in data.sleeps) {
        if (sleep.end == null) continue
        // Uses <= so that on equal end times the earlier entry in list order wins.
        if (last != null && msOf(sleep.end) <= msOf(last.end!!)) continue
        last = sleep
    }
    return last
}

/** Body of `action.parents`. Reuses a known id; else mints one via [source]. */
private fun parentsFrom(value: JsonElement?, prior: List<Parent>, nowMs: Long, source: IdSource): List<Parent> {
    if (value !is JsonArray) throw ActionError("Parents must be a list")
    val out = mutableListOf<Parent>()
    for (item in value) {
        // Names are cleaned before the length check, so padding and repeated spaces do not count
        // toward NAME_MAX.
        val name = cleanName(str(item) ?: (item as? JsonObject)?.get("name")?.takeIf { it !is JsonNull }?.let {
            ((it as? JsonPrimitive)?.content) ?: it.toString()
        }.orEmpty())
        // Blank entries are dropped, which is how a person is removed.
        if (name.isEmpty()) continue
        if (name.length > NAME_MAX) throw ActionError("Name is too long (30 characters at most)")
        // A claimed id that matches no existing parent is ignored and a fresh "p_" id is minted
        // instead.
        val reuse = ((item as? JsonObject)?.get("id")?.let { str(it) })
            ?.takeIf { prior.any { p -> p.id == it } }
        out.add(Parent(reuse ?: source.next("p_", nowMs), name))
    }
    // Checked after the loop, so a long name error is reported before a too-many-people error.
    if (out.size > PARENTS_MAX) throw ActionError("Up to 4 people")
    return out
}

/** Who logged the event; must match a known parent or is dropped. */
fun parentId(settings: Settings, sel: JsonElement?): String? {
    // Non-string or unknown selectors become null, so the event is logged with no author instead
    // of failing.
    val id = str(sel) ?: return null
    return if (settings.parents.any { it.id == id }) id else null
}

/** Sleeps are sorted oldest first by start; the open sleep lives inside the list. */
private fun sorted(sleeps: List<Sleep>): List<Sleep> = sleeps.sortedBy { msOf(it.start) }

// ---- actions --------------------------------------------------------------

fun applyAction(data: NapsData, action: JsonObject, nowMs: Long, zone: TimeZone, source: IdSource = randomIds): NapsData =
    when (str(action["type"]) ?: throw ActionError("Unknown action")) {
        "start" -> start(data, action, nowMs, zone, source)
        "stop" -> stop(data, action, nowMs)
        "toggle" ->
            if (stateOf(data) == "asleep") {
                // When asleep, toggle stops with only "by" forwarded, so any "at" is ignored and
                // the sleep ends now. In every other state, including a paused nap, it goes to
                // start, which resumes the pause.
                val by = mutableMapOf<String, JsonElement>()
                action["by"]?.let { by["by"] = it }
                stop(data, JsonObject(by), nowMs)
            }
            else start(data, action, nowMs, zone, source)
        "add" -> add(data, action, nowMs, source)
        "edit" -> edit(data, str(action["id"]), action["patch"] as? JsonObject ?: JsonObject(emptyMap()), nowMs)
        "delete" -> {
            // A missing or non-string id becomes null, matches nothing and is reported as not
            // found.
            val id = str(action["id"])
            if (data.sleeps.any { it.id == id }) data.copy(sleeps = data.sleeps.filter { it.id != id })
            else throw ActionError("Sleep not found")
        }
        "merge" -> merge(data, action)
        "restore" -> restore(data, action)
        "pause" -> pause(data, nowMs)
        "resume" -> resume(data, nowMs)
        "feed" -> addFeed(data, action, nowMs, source)
        "feedEdit" -> editFeed(data, str(action["id"]), action["patch"] as? JsonObject ?: JsonObject(emptyMap()), nowMs)
        "feedDelete" -> deleteFeed(data, str(action["id"]))
        "settings" -> settings(data, action["patch"] as? JsonObject ?: JsonObject(emptyMap()), nowMs, zone, source)
        "settle" -> if (stateOf(data) == "awake") data.copy(settling = iso(nowMs)) else data
        "cancelSettle" ->
            // While paused, the open sleep ends where the pause began.
            if (activePause(openSleep(data)) != null) endPaused(data)
            else if (data.settling != null) data.copy(settling = null) else data
        "noNap" -> run {
            // dayKey is the local date in the household zone, so one mark exists per local day.
            val day = dayKey(nowMs, zone)
            // Any mark for today is removed first, so marking again moves it to the end with a new
            // time and author.
            val kept = data.noNap.filter { it.date != day }
            // Keeps the latest 60 marks.
            data.copy(noNap = (kept.takeLast(59) + NoNapMark(day, iso(nowMs), parentId(data.settings, action["by"]))))
        }
        "noNapUndo" -> run {
            // A given date is undone; otherwise today.
            val day = (action["date"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                ?: dayKey(nowMs, zone)
            // Returns the same instance when nothing matches, so the caller can see that nothing
            // changed.
            if (data.noNap.isEmpty() || data.noNap.none { it.date == day }) data
            else data.copy(noNap = data.noNap.filterNot { it.date == day })
        }
        else -> throw ActionError("Unknown action")
    }

/**
 * The order matters: resume a pause, then ignore a repeat, then check input, then reopen, and only
 * then create a new sleep.
 */
private fun start(
    data: NapsData,
    action: JsonObject,
    nowMs: Long,
    zone: TimeZone,
    source: IdSource,
): NapsData {
    // While paused, Start ends the pause instead of starting a second sleep.
    if (activePause(openSleep(data)) != null) return resume(data, nowMs)
    // A second start while asleep changes nothing, so a repeated tap is harmless.
    if (openSleep(data) != null) return data
    val where = action["where"]
    // Absent or null "where" is allowed; any other value, including a non-string, must be in
    // WHERE.
    if (!(where == null || where is JsonNull) && str(where) !in WHERE) throw ActionError("Unknown place")
    val kindIn = action["kind"]
    if (!(kindIn == null || kindIn is JsonNull) && str(kindIn) !in KINDS) throw ActionError("Unknown kind")
    val last = lastEnded(data)
    // An explicit kind wins; otherwise defaultKind picks one from the clock and the last sleep.
    val kind = if (kindIn == null || kindIn is JsonNull) defaultKind(data, nowMs, zone) else str(kindIn)!!
    // Double tap or accidental reopen within REOPEN_MS continues instead of duplicating.
    val sameKind = last?.kind == kind || (last?.kind == "night" && (kindIn == null || kindIn is JsonNull))
    // Reopens only when not settling, the kind matches, and now is 0 to 10 minutes after that end.
    // Example: a night ended at 06:40 and start is pressed at 06:48 with no kind. It reopens even
    // if defaultKind says "nap".
    if (data.settling == null && last != null && sameKind &&
        (nowMs - msOf(last.end!!)) <= REOPEN_MS && nowMs >= msOf(last.end)
    ) {
        // The reopened sleep keeps its id, start and pauses; only end and endBy are cleared, and
        // lastWhere is left as it was.
        return data.copy(sleeps = data.sleeps.map {
            if (it === last) it.copy(end = null, endBy = null) else it
        })
    }
    // With no place given, the new sleep inherits settings.lastWhere.
    val whereVal = str(where) ?: data.settings.lastWhere
    // settleAt records when settling began, so the time spent settling stays attached to the
    // sleep.
    val fresh = Sleep(
        id = sleepId(data, action, nowMs, source),
        kind = kind,
        start = iso(nowMs),
        end = null,
        settleAt = data.settling,
        where = whereVal,
        by = parentId(data.settings, action["by"]),
    )
    // Settling is cleared because it has now become this sleep; lastWhere is updated only when a
    // place was given explicitly.
    return data.copy(
        sleeps = sorted(data.sleeps + fresh),
        settling = null,
        settings = if (where == null || where is JsonNull) data.settings
                   else data.settings.copy(lastWhere = str(where)),
    )
}

private fun stop(data: NapsData, action: JsonObject, nowMs: Long): NapsData {
    // With no sleep running, stop ends any settling; otherwise it returns the data unchanged.
    val open = openSleep(data) ?: return if (data.settling != null) data.copy(settling = null) else data
    // Stopping while paused closes the sleep where the pause began.
    if (activePause(open) != null) return endPaused(data)
    // An optional "at" sets a past wake time. It must fall after the start and no later than now.
    val endMs = if (action["at"] != null && !(action["at"] is JsonNull)) {
        val at = parseTime(action["at"], "Wake-up time")
        if (at > nowMs) throw ActionError("Wake-up time can't be in the future")
        if (at <= msOf(open.start)) throw ActionError("Wake-up must be after the sleep started")
        at
    } else nowMs
    val endAt = iso(endMs)
    // Existing pauses go through clipPauses with the new end, so none reaches past the wake time.
    return replaceSleep(data, open, open.copy(end = endAt, endBy = parentId(data.settings, action["by"]),
        pauses = open.pauses?.let { clipPauses(it, open.start, endAt) }))
}

/**
 * Callers must check activePause first; the !! operators throw if there is no open or paused
 * sleep. Example: nap from 13:00, paused at 13:40, cancelled at 13:55, so it ends at 13:40 and the
 * open pause is dropped.
 */
private fun endPaused(data: NapsData): NapsData {
    val open = openSleep(data)!!
    val pause = activePause(open)!!
    val clipped = open.pauses!!.filter { it !== pause }
    return replaceSleep(data, open, open.copy(end = pause.start, pauses = clipped))
}

/**
 * A manual entry needs a known kind, a start and an end. where, how and note then go through edit,
 * so they share its checks.
 */
private fun add(data: NapsData, action: JsonObject, nowMs: Long, source: IdSource): NapsData {
    val kindIn = action["kind"]
    if (kindIn == null || kindIn is JsonNull || str(kindIn) !in KINDS)
        throw ActionError("Say whether it was a nap or night sleep")
    if (action["end"] == null || action["end"] is JsonNull) throw ActionError("End is required")
    val sleep = Sleep(
        id = sleepId(data, action, nowMs, source),
        kind = str(kindIn)!!,
        settleAt = null,
        start = iso(parseTime(action["start"], "Start")),
        end = iso(parseTime(action["end"], "End")),
        where = null,
        by = parentId(data.settings, action["by"]),
    )
    // Appended unsorted; edit sorts the list and runs the overlap and future checks, so a bad
    // entry throws and is never kept.
    val withSleep = data.copy(sleeps = data.sleeps + sleep)
    // Only keys present in the action are forwarded, including explicit nulls, which edit reads as
    // clearing.
    val rest = JsonObject(
        listOf("where", "how", "note").filter { action[it] != null }.associateWith { action[it]!! }
    )
    return edit(withSleep, sleep.id, rest, nowMs)
}

private fun edit(data: NapsData, id: String?, patch: JsonObject, nowMs: Long): NapsData {
    // A missing id becomes null and matches no sleep.
    val current = data.sleeps.firstOrNull { it.id == id } ?: throw ActionError("Sleep not found")
    var next = current
    // Keys apply in patch order, and one bad key throws away the whole patch.
    for ((key, value) in patch) {
        next = when (key) {
            "kind" -> {
                val k = str(value)
                if (k == null || k !in KINDS) throw ActionError("Unknown kind")
                next.copy(kind = k)
            }
            "start" -> next.copy(start = iso(parseTime(value, "Start")))
            "end" ->
                // Clearing the end is only allowed while the sleep is still running.
                if (value is JsonNull && current.end != null) throw ActionError("End is required")
                else next.copy(end = if (value is JsonNull) null else iso(parseTime(value, "End")))
            "where" -> {
                // Null clears the place; any other value must be in WHERE.
                if (value !is JsonNull && str(value) !in WHERE) throw ActionError("Unknown place")
                next.copy(where = str(value))
            }
            "how" -> {
                if (value !is JsonNull && str(value) !in HOW) throw ActionError("Unknown way of falling asleep")
                next.copy(how = str(value))
            }
            "note" -> {
                // Null or a blank string clears the note; numbers and booleans are rejected.
                if (value !is JsonNull && str(value) == null) throw ActionError("Note must be text")
                val clean = (str(value) ?: "").trim()
                if (clean.length > NOTE_MAX) throw ActionError("Note is too long (500 characters at most)")
                next.copy(note = clean.ifEmpty { null })
            }
            "settleAt" -> next.copy(settleAt = if (value is JsonNull) null else iso(parseTime(value, "Settling time")))
            else -> throw ActionError("Can't change $key")
        }
    }
    // After start or end moves, the pauses are clipped to the new bounds.
    if (next.pauses != null) next = next.copy(pauses = clipPauses(next.pauses!!, next.start, next.end))
    // data still holds the unedited sleep, and check skips it by id.
    check(data, next, nowMs)
    return data.copy(sleeps = sorted(data.sleeps.map { if (it.id == id) next else it }))
}

private fun check(data: NapsData, next: Sleep, nowMs: Long) {
    // An open sleep is treated as ending now in both the length and overlap tests.
    val start = msOf(next.start)
    val end = next.end?.let(::msOf) ?: nowMs
    if (start > nowMs) throw ActionError("Start can't be in the future")
    if (next.end != null && end > nowMs) throw ActionError("End can't be in the future")
    // Zero-length sleeps are rejected as well as reversed ones.
    if (end <= start) throw ActionError("End must be after start")
    // settleAt may equal the start but not come after it.
    if (next.settleAt != null && msOf(next.settleAt) > start)
        throw ActionError("Settling must be before asleep")
    for (other in data.sleeps) {
        if (other.id == next.id) continue
        val os = msOf(other.start)
        val oe = other.end?.let(::msOf) ?: nowMs
        // Half-open intervals: a nap from 13:00 to 14:00 and one from 14:00 to 15:00 touch but do
        // not overlap, since 14:00 < 14:00 is false.
        if (start < oe && os < end) throw ActionError("Overlaps another sleep")
    }
}

private fun merge(data: NapsData, action: JsonObject): NapsData {
    val first = data.sleeps.firstOrNull { it.id == str(action["id"]) }
    val second = data.sleeps.firstOrNull { it.id == str(action["with"]) }
    if (first == null || second == null) throw ActionError("Sleep not found")
    // Both ids name the same sleep.
    if (first === second) throw ActionError("Pick a different nap to join")
    if (first.kind != "nap" || second.kind != "nap") throw ActionError("Only naps can be joined")
    // The two naps are ordered by start, so the argument order does not matter.
    val (a, b) = if (msOf(first.start) <= msOf(second.start)) first to second else second to first
    // The earlier nap must be finished; the later one may still be running, and the joined nap
    // then stays open.
    if (a.end == null) throw ActionError("Only naps can be joined")
    // A gap of 0 means the naps touch and no bridging pause is added.
    val gap = msOf(b.start) - msOf(a.end)
    if (gap < 0) throw ActionError("Those naps overlap")
    // Rejects any other sleep that starts before b and ends after a ends, or is still running,
    // since it lies between the two.
    for (other in data.sleeps) {
        if (other === a || other === b) continue
        if (msOf(other.start) < msOf(b.start) &&
            (other.end == null || msOf(other.end) > msOf(a.end)))
            throw ActionError("Only back-to-back naps can be joined")
    }
    // The time between the two naps becomes a pause of the joined nap.
    val bridge = if (gap > 0) listOf(Pause(a.end, b.start)) else emptyList()
    // Pauses stay in time order: a's, then the bridge, then b's.
    val pauses = (a.pauses.orEmpty() + bridge + b.pauses.orEmpty())
    // Non-empty notes are joined with " · " and cut to 500 characters; if none are left, the note
    // is null.
    val note = listOfNotNull(a.note, b.note).filter { it.isNotEmpty() }
        .joinToString(" · ").take(NOTE_MAX).ifEmpty { null }
    // The result keeps a's id, kind, start, settleAt and by; where and how fall back to b's
    // values.
    val merged = a.copy(
        end = b.end,
        note = note,
        where = a.where ?: b.where,
        how = a.how ?: b.how,
        pauses = pauses,
    )
    // b is removed by identity; a keeps its place, so the list stays sorted by start.
    val kept = data.sleeps.filter { it !== b }.map { if (it === a) merged else it }
    return data.copy(sleeps = kept)
}

private fun pause(data: NapsData, nowMs: Long): NapsData {
    val open = openSleep(data)
    // Pausing with nothing running, or while already paused, does nothing.
    if (open == null || activePause(open) != null) return data
    if (open.kind != "nap") throw ActionError("Only naps can be paused. At night, tap Woke up.")
    // Requires now to be after the start, so every pause begins inside the nap.
    if (nowMs <= msOf(open.start)) throw ActionError("The nap has only just started")
    // A pause with a null end is the active one.
    return replaceSleep(data, open, open.copy(pauses = open.pauses.orEmpty() + Pause(iso(nowMs), null)))
}

private fun resume(data: NapsData, nowMs: Long): NapsData {
    val open = openSleep(data)
    // Does nothing unless a pause is open; the open sleep is then known to exist.
    val pause = activePause(open) ?: return data
    val paused = open!!
    return replaceSleep(data, paused, paused.copy(pauses = paused.pauses!!.map {
        if (it === pause) it.copy(end = iso(nowMs)) else it
    }))
}

/**
 * Matches by identity, so old must be the instance taken from data.sleeps; a copy would match
 * nothing and leave the list unchanged.
 */
private fun replaceSleep(data: NapsData, old: Sleep, new: Sleep) =
    data.copy(sleeps = data.sleeps.map { if (it === old) new else it })

/** Puts back sleeps, feeds, no-nap marks and settling, keeping their ids. */
private fun restore(data: NapsData, action: JsonObject): NapsData {
    // A missing or null list means none; more than 50 entries is rejected.
    fun list(v: JsonElement?, name: String): List<JsonElement> {
        if (v == null || v is JsonNull) return emptyList()
        if (v !is JsonArray || v.size > 50) throw ActionError("Bad $name to restore")
        return v
    }
    // Accepts only strings that parseMs can read.
    fun isoOk(v: JsonElement?): Boolean {
        val s = (v as? JsonPrimitive)?.takeIf { it.isString }?.content ?: return false
        return parseMs(s) != null
    }
    // Only id, kind, start and end are checked here; the serializer reads the other fields.
    val sleeps = list(action["sleeps"], "sleeps").map {
        val o = it as? JsonObject ?: throw ActionError("Bad sleep to restore")
        val id = o["id"] as? JsonPrimitive
        if (id == null || !id.isString || o["kind"]?.let(::str) !in KINDS ||
            !isoOk(o["start"]) || (o["end"] != null && o["end"] !is JsonNull && !isoOk(o["end"]))
        ) throw ActionError("Bad sleep to restore")
        napsJson.decodeFromJsonElement(Sleep.serializer(), o)
    }
    val feeds = list(action["feeds"], "feeds").map {
        val o = it as? JsonObject ?: throw ActionError("Bad feed to restore")
        val id = o["id"] as? JsonPrimitive
        if (id == null || !id.isString || !isoOk(o["at"])) throw ActionError("Bad feed to restore")
        napsJson.decodeFromJsonElement(Feed.serializer(), o)
    }
    // Ids named in dropSleeps or dropFeeds are removed before the restored records are added.
    fun ids(v: JsonElement?) = list(v, "ids").map {
        (it as? JsonPrimitive)?.takeIf { p -> p.isString }?.content ?: throw ActionError("Bad id to restore")
    }.toSet()
    // Restored ids are also dropped from the current data, so a record that still exists is
    // replaced, not duplicated.
    val dropSleeps = ids(action["dropSleeps"]) + sleeps.map { it.id }
    val dropFeeds = ids(action["dropFeeds"]) + feeds.map { it.id }
    // Feeds are re-sorted by time and sleeps by start.
    var next = data.copy(
        sleeps = sorted(data.sleeps.filterNot { it.id in dropSleeps } + sleeps),
        feeds = (data.feeds.filterNot { it.id in dropFeeds } + feeds).sortedBy { msOf(it.at) },
    )
    // containsKey tells an absent settling, which is left alone, apart from an explicit null,
    // which clears it.
    if (action.containsKey("settling")) {
        val v = action["settling"]
        if (v !is JsonNull && !isoOk(v)) throw ActionError("Bad settling time")
        // The cast holds because isoOk has just confirmed a string primitive.
        next = next.copy(settling = if (v is JsonNull) null else (v as JsonPrimitive).content)
    }
    // No-nap marks are replaced as a whole; null gives an empty list.
    if (action.containsKey("noNap")) {
        next = next.copy(noNap = list(action["noNap"], "no-nap days").map {
            napsJson.decodeFromJsonElement(NoNapMark.serializer(), it)
        })
    }
    // The one-running-sleep rule is checked on the final result, after all replacements.
    if (next.sleeps.count { it.end == null } > 1) throw ActionError("That would leave two sleeps running")
    return next
}

private fun settings(
    data: NapsData,
    patch: JsonObject,
    nowMs: Long,
    zone: TimeZone,
    source: IdSource,
): NapsData {
    // Changes build up in s and are saved only if every key and the final window check pass.
    var s = data.settings
    for ((key, value) in patch) {
        when (key) {
            "bedtimeModeFrom", "bedtimeEarliest", "bedtimeLatest", "earliestWake" -> {
                // All four times share one check and differ only in the field they set.
                val v = str(value)
                if (v == null || !HHMM.matches(v)) throw ActionError("Times must look like 19:30")
                s = when (key) {
                    "bedtimeModeFrom" -> s.copy(bedtimeModeFrom = v)
                    "bedtimeEarliest" -> s.copy(bedtimeEarliest = v)
                    "bedtimeLatest" -> s.copy(bedtimeLatest = v)
                    else -> s.copy(earliestWake = v)
                }
            }
            "babyName" -> {
                // Null or a blank name clears it.
                if (value !is JsonNull && str(value) == null) throw ActionError("Name must be text")
                val name = cleanName(str(value).orEmpty())
                if (name.length > NAME_MAX) throw ActionError("Name is too long (30 characters at most)")
                s = s.copy(babyName = name.ifEmpty { null })
            }
            "lastWhere" -> {
                if (value !is JsonNull && str(value) !in WHERE) throw ActionError("Unknown place")
                s = s.copy(lastWhere = str(value))
            }
            "babySex" -> {
                // Null stands for not saying.
                if (value !is JsonNull && str(value) !in SEXES) throw ActionError("Pick girl, boy or not saying")
                s = s.copy(babySex = str(value))
            }
            "dueDate" -> {
                val v = str(value)
                // parseMs also rejects days that do not exist.
                if (value !is JsonNull && (v == null || !YMD.matches(v) || parseMs(v) == null))
                    throw ActionError("Due date must look like 2026-08-15")
                s = s.copy(dueDate = v)
            }
            "birthDate" -> {
                val v = str(value)
                // Null clears the date; a string must have the right shape and be a real date.
                if (value !is JsonNull && (v == null || !YMD.matches(v) || parseMs(v) == null))
                    throw ActionError("Birth date must look like 2026-08-15")
                // Compared at local midnight in the zone, so today's date is allowed.
                if (v != null && localMidnight(v, zone) > nowMs)
                    throw ActionError("Birth date can't be in the future")
                s = s.copy(birthDate = v)
            }
            "logFeeds" -> s = s.copy(logFeeds = bool(value) ?: throw ActionError("Log feeds must be on or off"))
            "feedUnit" -> {
                val v = str(value)
                if (v == null || v !in UNITS) throw ActionError("Bottle amounts are in ml or oz")
                s = s.copy(feedUnit = v)
            }
            "lastNapCap" -> {
                // Null clears the cap; any number must be in LAST_NAP_CAPS.
                if (value !is JsonNull && oneOf(value, LAST_NAP_CAPS) == null)
                    throw ActionError("Last nap must be one of ${LAST_NAP_CAPS.joinToString(", ")} minutes")
                s = s.copy(lastNapCap = oneOf(value, LAST_NAP_CAPS))
            }
            "napMode" -> {
                val v = str(value)
                // Must be the string "auto" or "none"; null is not allowed here.
                if (v != "auto" && v != "none") throw ActionError("Naps must be auto or none")
                s = s.copy(napMode = v)
            }
            "napCap" -> {
                if (value !is JsonNull && oneOf(value, NAP_CAPS) == null)
                    throw ActionError("Longest nap must be one of ${NAP_CAPS.joinToString(", ")} minutes")
                s = s.copy(napCap = oneOf(value, NAP_CAPS))
            }
            "dropNapAsk" -> {
                val v = str(value)
                // Only the shape is checked, not whether the day exists.
                if (value !is JsonNull && (v == null || !YMD.matches(v)))
                    throw ActionError("Date must look like 2026-12-25")
                s = s.copy(dropNapAsk = v)
            }
            "wakeGoal" -> {
                val v = str(value)
                if (value !is JsonNull && (v == null || !HHMM.matches(v)))
                    throw ActionError("Wake-up goal must look like 08:30")
                s = s.copy(wakeGoal = v)
            }
            "quietMinutes" -> s = s.copy(
                quietMinutes = oneOf(value, QUIET_MINUTES)
                    ?: throw ActionError("Quiet time must be one of ${QUIET_MINUTES.joinToString(", ")} minutes")
            )
            "noNapEarlier" -> s = s.copy(
                noNapEarlier = oneOf(value, NO_NAP_EARLIER)
                    ?: throw ActionError("Earlier bedtime must be one of ${NO_NAP_EARLIER.joinToString(", ")} minutes")
            )
            "alerts" -> {
                // An array is read as index-keyed entries.
                val entries = (value as? JsonObject)?.map { it.key to it.value }
                    ?: (value as? JsonArray)?.mapIndexed { i, e -> i.toString() to e }
                    ?: throw ActionError("Alerts must be an object")
                // Alert keys apply in order on top of the current alerts; an array's keys are "0",
                // "1" and so on.
                var a = s.alerts
                for ((ak, av) in entries) when (ak) {
                    "bedtime" -> a = a.copy(bedtime = bool(av) ?: throw ActionError("Bedtime alert must be on or off"))
                    "napLead" -> {
                        if (av !is JsonNull && oneOf(av, NAP_LEADS) == null)
                            throw ActionError("Nap alert lead must be one of ${NAP_LEADS.joinToString(", ")} minutes")
                        a = a.copy(napLead = oneOf(av, NAP_LEADS))
                    }
                    "longNap" -> {
                        if (av !is JsonNull && oneOf(av, LONG_NAPS) == null)
                            throw ActionError("Long nap check must be one of ${LONG_NAPS.joinToString(", ")} minutes")
                        a = a.copy(longNap = oneOf(av, LONG_NAPS))
                    }
                    "wakeNudge" -> a = a.copy(wakeNudge = bool(av) ?: throw ActionError("Wake-up nudge must be on or off"))
                    else -> throw ActionError("Unknown alert $ak")
                }
                s = s.copy(alerts = a)
            }
            "parents" -> {
                // Ids of people already known are reused.
                s = s.copy(parents = parentsFrom(value, data.settings.parents, nowMs, source))
            }
            else -> throw ActionError("Unknown setting $key")
        }
    }
    // Runs on the final settings even when the patch left bedtimes alone. Equal times fail, and so
    // does a window past midnight, such as 23:00 to 00:30 (1380 >= 30).
    if (minutesOf(s.bedtimeEarliest) >= minutesOf(s.bedtimeLatest))
        throw ActionError("Bedtime window must start before it ends")
    return data.copy(settings = s)
}

/** Shape of a client-minted sleep id. */
private val CLIENT_ID = Regex("^s_[a-z0-9]{4,24}$")

/** Uses the client's id when it is well formed and not taken yet; else mints one. */
private fun sleepId(data: NapsData, action: JsonObject, nowMs: Long, source: IdSource): String {
    // A client id is kept only if it is "s_" plus 4 to 24 lowercase letters or digits and not in
    // use; otherwise a new id is minted without an error.
    val claimed = str(action["id"])
    if (claimed != null && CLIENT_ID.matches(claimed) && data.sleeps.none { it.id == claimed }) return claimed
    return source.next("s_", nowMs)
}

/**
 * Non-strings and unreadable strings both give the same "not a valid time" error.
 */
private fun parseTime(e: JsonElement?, what: String): Long =
    str(e)?.let(::parseMs) ?: throw ActionError("$what is not a valid time")

/**
 * Example: "  Ana   Lee " becomes "Ana Lee".
 */
private fun cleanName(s: String) = s.trim().replace(SPACES, " ")

/**
 * Only string primitives count, so the number 5 gives null, not "5".
 */
private fun str(e: JsonElement?): String? = (e as? JsonPrimitive)?.takeIf { it.isString }?.content
/**
 * Matches by numeric value: 30 and 30.0 both find 30, while "30" as a string and 30.5 find
 * nothing.
 */
private fun oneOf(e: JsonElement?, ok: List<Int>): Int? =
    num(e)?.let { n -> ok.firstOrNull { it.toDouble() == n } }

/** Midnight of a YYYY-MM-DD in the household's zone, for comparing with `now`. */
private fun localMidnight(ymd: String, zone: TimeZone): Long {
    // Callers must have checked the date with YMD and parseMs first. Example: 2026-08-15 is Jan 1
    // plus 7 months (Aug 1) plus 14 days.
    val (y, m, d) = ymd.split("-").map { it.toInt() }
    return LocalDate(y, 1, 1).plus(DatePeriod(months = m - 1, days = d - 1))
        .atStartOfDayIn(zone).toEpochMilliseconds()
}
private fun bool(e: JsonElement?): Boolean? {
    // Quoted strings are rejected even when they read "true" or "false".
    val p = e as? JsonPrimitive ?: return null
    return if (p.isString) null else p.booleanOrNull
}
private fun num(e: JsonElement?): Double? {
    // Returns null for quoted numbers and for content that is not numeric, such as true or null.
    val p = e as? JsonPrimitive ?: return null
    return if (p.isString) null else p.content.toDoubleOrNull()
}
