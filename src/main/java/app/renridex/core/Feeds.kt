/*
 * Validates and applies the feed log actions (add, edit, delete) to NapsData, then derives
 * read-only summaries from the feed and sleep logs. addFeed and editFeed both pass client JSON
 * through applyFeed, which checks each field, and then re-sort the log by time so readers can rely
 * on its order. feedStatus, feedNaps and nightFeeds read the logs against a caller-supplied now
 * and time zone. feedFindings turns the nap and night summaries into finding objects with title,
 * body, facts, advice and stats. Every validation failure surfaces as an ActionError with a
 * user-facing message.
 */
package app.renridex.core

import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max

// Feed log actions, the feed status and the feed findings.

// ---- shared helpers ----

private const val DAY = 86_400_000L

/** Millilitres in one fluid ounce. */
const val OZ = 29.5735

/** "breast" / "bottle". */
val FEED_KINDS: List<String> = listOf("breast", "bottle")

/** "left" / "right" / "both"; cleared on bottle feeds. */
val SIDES: List<String> = listOf("left", "right", "both")

/** [ml] in ounces, to the nearest half ounce. */
fun mlToOz(ml: Long): Double = jsRound(ml / OZ * 2) / 2.0

/**
 * Rounds first, then splits into hours and minutes, so 95.4 gives "1h 35m", 120 gives "2h" and
 * 44.6 gives "45m".
 */
private fun formatMinutes(min: Double): String {
    val m = jsRound(min)
    if (m < 60) return "${m}m"
    val h = m / 60
    val mm = m % 60
    return if (mm != 0L) "${h}h ${mm}m" else "${h}h"
}

// Whole numbers without a trailing ".0".
private fun numS(d: Double): String = if (d == floor(d)) d.toLong().toString() else d.toString()

// ---- the feed log invariants ----

private const val MAX_ML = 500
private const val MAX_MINUTES = 180
private const val NOTE_MAX = 500

/**
 * Client ids must be "f_" followed by 4 to 24 lowercase letters or digits; anything else falls
 * back to a generated id.
 */
private val CLIENT_FEED_ID = Regex("^f_[a-z0-9]{4,24}$")

/**
 * True both when the key is absent and when it was sent as JSON null, which the field rules treat
 * as clearing the field.
 */
private fun nullish(m: JsonElement?): Boolean = m == null || m is JsonNull

/**
 * Only bare JSON numbers count: quoted numbers such as "120", booleans and null all give null,
 * which callers then reject unless the value was nullish.
 */
private fun num(m: JsonElement?): Double? =
    (m as? JsonPrimitive)?.takeIf { !it.isString && it.booleanOrNull == null }?.doubleOrNull

/**
 * Only JSON strings; a number or boolean gives null rather than its text.
 */
private fun str(m: JsonElement?): String? = (m as? JsonPrimitive)?.takeIf { it.isString }?.content

/**
 * Apply the fields of [fields] onto [base]; any other key is rejected. A null
 * clears an optional field. The kind must be from the list, the amount a
 * millilitre count from 0 to [MAX_ML], the length whole minutes from 0 to
 * [MAX_MINUTES], and the note is trimmed.
 */
private fun applyFeed(base: Feed, fields: Map<String, JsonElement>, s: Settings, now: Long): Feed {
    // Fields are applied one at a time in map order, each replacing the running copy, so the first
    // bad field aborts the whole action and base is left as it was.
    var f = base
    for ((k, v) in fields) {
        when (k) {
            "at" -> {
                val t = str(v)?.let { parseMs(it) }
                    ?: throw ActionError("Feed time is not a valid time")
                // Allows a time up to one minute ahead of now; the stored value is rebuilt with
                // iso from the parsed milliseconds.
                if (t > now + 60_000) throw ActionError("Feed time can't be in the future")
                f = f.copy(at = iso(t))
            }
            "kind" -> {
                if (str(v) !in FEED_KINDS) throw ActionError("Say whether it was breast or bottle")
                // A null or non-string kind fails the list check above, so kind can never be
                // cleared.
                f = f.copy(kind = str(v)!!)
            }
            "side" -> {
                if (!nullish(v) && str(v) !in SIDES) throw ActionError("Side must be left, right or both")
                f = f.copy(side = str(v))
            }
            "ml" -> {
                val n = num(v)
                // Written as negated comparisons so a NaN amount fails both checks and is
                // rejected; an accepted value is rounded to whole millilitres, so 120.6 stores
                // 121.
                if (!nullish(v) && (n == null || !(n >= 0.0) || !(n <= MAX_ML))) {
                    throw ActionError("Amount must be 0 to $MAX_ML ml")
                }
                f = f.copy(ml = n?.let { jsRound(it) })
            }
            "minutes" -> {
                val n = num(v)
                // Fractional minutes such as 12.5 are rejected rather than rounded.
                if (!nullish(v) && (n == null || n != floor(n) || n < 0 || n > MAX_MINUTES)) {
                    throw ActionError("Feed length must be 0 to $MAX_MINUTES minutes")
                }
                f = f.copy(minutes = n?.toInt())
            }
            "by" -> f = f.copy(by = parentId(s, v))
            "note" -> {
                if (!nullish(v) && str(v) == null) throw ActionError("Note must be text")
                // The length limit is checked after trimming, and an all-space note becomes null
                // rather than an empty string.
                val note = (str(v) ?: "").trim()
                if (note.length > NOTE_MAX) {
                    throw ActionError("Note is too long (${NOTE_MAX} characters at most)")
                }
                f = f.copy(note = note.ifEmpty { null })
            }
            else -> throw ActionError("Can't change $k")
        }
    }
    // A bottle has no side; a breastfeed has no ml.
    if (f.kind == "bottle") f = f.copy(side = null)
    // These run after all fields, so a patch that switches kind to bottle also drops an old side,
    // and one switching to breast drops an old amount; minutes are kept for both kinds.
    if (f.kind == "breast") f = f.copy(ml = null)
    return f
}

/** The "Fed" action: log a feeding, stamped now unless a time came with it. */
fun addFeed(d: NapsData, action: JsonObject, now: Long, ids: IdSource): NapsData {
    // The type and id keys belong to the action rather than the feed, so they are removed before
    // applyFeed would reject them as unknown fields.
    val fields = action.filterNot { it.key == "type" || it.key == "id" }.toMutableMap()
    // Defaulting the time here means "at" is always applied, so the empty placeholder time in the
    // base feed below is always overwritten.
    if (nullish(fields["at"])) fields["at"] = JsonPrimitive(iso(now))
    val kind = str(fields["kind"])
    // Checked up front because applyFeed only validates kind when the key is present, and the
    // placeholder base has an empty kind.
    if (kind !in FEED_KINDS) throw ActionError("Say whether it was breast or bottle")
    // Keep a well-formed id sent by the client unless it is already taken.
    val hinted = str(action["id"])
    val id = if (hinted != null && CLIENT_FEED_ID.matches(hinted) && d.feeds.none { it.id == hinted }) {
        hinted
    } else {
        ids.next("f_", now)
    }
    val empty = Feed(id = id, at = "", kind = "")
    val f = applyFeed(empty, fields, d.settings, now)
    return d.copy(feeds = sortedFeeds(d.feeds + f))
}

/** The "Edit a feed" action: change the fields present, leave the rest. */
fun editFeed(d: NapsData, id: String?, patch: JsonObject, now: Long): NapsData {
    // Only the first feed with this id is changed; the replacement below matches by identity, so
    // no other entry is touched even if it is equal.
    val old = d.feeds.firstOrNull { it.id == id } ?: throw ActionError("Feed not found")
    val f = applyFeed(old, patch, d.settings, now)
    // Re-sorted because the patch may have moved the feed's time.
    return d.copy(feeds = sortedFeeds(d.feeds.map { if (it === old) f else it }))
}

/** The "Delete a feed" action: remove the entry from the log. */
fun deleteFeed(d: NapsData, id: String?): NapsData {
    // Every entry with the id is removed; an unknown id is an error rather than a no-op.
    if (d.feeds.none { it.id == id }) throw ActionError("Feed not found")
    return d.copy(feeds = d.feeds.filter { it.id != id })
}

// ---- feed status and naps ----

private const val LOOKBACK_DAYS = 21

/**
 * Local calendar days that have at least one feed, used to ignore sleeps on days when feeds were
 * not logged.
 */
private fun loggedDays(feeds: List<Feed>, zone: TimeZone): Set<String> =
    feeds.map { dayKey(msOf(it.at), zone) }.toSet()

/**
 * Median of a sorted copy; for an even count the middle two are averaged, so 30, 40, 50, 60 gives
 * 45.
 */
private fun med(xs: List<Double>): Double? {
    if (xs.isEmpty()) return null
    val s = xs.sorted()
    val m = s.size / 2
    return if (s.size % 2 != 0) s[m] else (s[m - 1] + s[m]) / 2
}

/**
 * sortedBy is stable, so feeds with the same time keep their relative order.
 */
private fun sortedFeeds(feeds: List<Feed>): List<Feed> = feeds.sortedBy { msOf(it.at) }

/**
 * The most recent feed, which side comes next and how many feeds were logged
 * in the last 24 hours.
 */
fun feedStatus(
    feedsIn: List<Feed>,
    now: Long,
    unit: String,
    naps: FeedNaps?,
): FeedStatus {
    // Feeds more than a minute ahead of now are ignored, matching the grace allowed when logging.
    val sorted = sortedFeeds(feedsIn.filter { msOf(it.at) <= now + 60_000 })
    val last = sorted.lastOrNull()
    var nextSide: String? = null
    // Walks back over at most the last six feeds, newest first, and takes the first breastfeed
    // with a side: left suggests right, right suggests left, and both gives no suggestion. If none
    // is found, nextSide stays null.
    for (i in sorted.indices.reversed()) {
        if (i < sorted.lastIndex - 5) break
        val s = sorted[i].side ?: continue
        if (sorted[i].kind != "breast") continue
        nextSide = if (s == "both") null else if (s == "left") "right" else "left"
        break
    }
    // The 24-hour count takes feeds strictly after now minus one day, including any within the
    // one-minute grace ahead of now.
    return FeedStatus(
        last?.let {
            // Minutes since the feed are clamped at zero, since a feed logged up to a minute ahead
            // would otherwise read as negative.
            FeedLast(
                it.id, it.at, it.kind, it.side,
                it.minutes, it.ml,
                max(0L, jsRound((now - msOf(it.at)).toDouble() / 60_000)),
            )
        },
        nextSide,
        sorted.count { msOf(it.at) > now - DAY },
        unit,
        naps,
    )
}

/**
 * Median nap length for naps that settled within an hour after a feed (or were
 * fed to sleep) against the other naps, over the last three weeks of days with
 * feeds logged. Null without enough feeds or naps on either side.
 */
fun feedNaps(sleepsIn: List<Sleep>, feedsIn: List<Feed>, now: Long, zone: TimeZone): FeedNaps? {
    // Naps come from the last 21 days but feeds from the last 22, so a nap early in the window can
    // still match a feed from just before it.
    val since = now - LOOKBACK_DAYS * DAY
    val nearby = feedsIn.filter { msOf(it.at) >= now - (LOOKBACK_DAYS + 1) * DAY && msOf(it.at) <= now }
    // Fewer than eight feeds in the window gives no comparison.
    if (nearby.size < 8) return null
    val days = loggedDays(nearby, zone)
    // Only finished naps on local days with feeds logged count, so days without feed logging don't
    // fill the not-fed group.
    val naps = sleepsIn.filter {
        it.kind == "nap" && it.end != null && msOf(it.start) >= since && msOf(it.start) <= now &&
            days.contains(dayKey(msOf(it.start), zone))
    }
    val fed = mutableListOf<Double>()
    val notFed = mutableListOf<Double>()
    for (n in naps) {
        // The feed window runs from BEFORE_NAP minutes before settling (or the nap start when
        // there is no settle time) up to the nap start; a nap marked as fed to sleep counts as fed
        // regardless.
        val settle = n.settleAt ?: n.start
        val st = msOf(settle)
        val ns = msOf(n.start)
        val length = asleepMs(n, now).toDouble() / 60_000
        val withFeed = nearby.any { msOf(it.at) >= st - BEFORE_NAP * 60_000L && msOf(it.at) <= ns } ||
            n.how == "feeding"
        (if (withFeed) fed else notFed) += length
    }
    // Each group needs at least four naps, which also makes both medians below non-null.
    if (fed.size < 4 || notFed.size < 4) return null
    val fedMed = med(fed)!!
    val notFedMed = med(notFed)!!
    // The gain comes from the unrounded medians: 72.4 and 50.2 minutes give 72, 50 and a gain of
    // 22.
    return FeedNaps(jsRound(fedMed), jsRound(notFedMed), fed.size, notFed.size, jsRound(fedMed - notFedMed))
}

// ---- night feeds ----

// Minutes before a nap in which a feed counts as before the nap.
private const val BEFORE_NAP = 60

// Minutes since noon of the local time of [ms].
private fun eveningMinutes(zone: TimeZone, ms: Long): Double {
    // Starting the scale at noon keeps a night's feeds in order across midnight: 23:30 gives 690
    // and 02:15 gives 855, so their median falls at night rather than midday.
    val c = local(ms, zone)
    return (((c.hour + 12) % 24) * 60 + c.minute).toDouble()
}

/**
 * The night-feed summary over the last seven complete nights that have feeds
 * logged: feeds per night, the usual time of the first feed and how long after
 * bedtime it comes, and how many wake-ups had a feed. Null with fewer than
 * three such nights.
 */
fun nightFeeds(sleepsIn: List<Sleep>, feedsIn: List<Feed>, now: Long, zone: TimeZone): NightFeeds? {
    val sleeps = sleepsIn.filter { msOf(it.start) <= now }.sortedBy { msOf(it.start) }
    // Takes the last seven complete nights first; nights without feed logging are dropped
    // afterwards, so fewer than seven may remain.
    val nights = groupNights(sleeps, now, zone).filter { it.complete }.takeLast(7)
    val fs = sortedFeeds(feedsIn.filter { msOf(it.at) <= now })
    if (fs.isEmpty()) return null
    val days = loggedDays(fs, zone)
    class NightSummary(val feeds: Int, val first: Double?, val firstAt: Long?, val wakings: Int, val withFeed: Int)
    val per = mutableListOf<NightSummary>()
    for (n in nights) {
        val bed = msOf(n.bedtime)
        val wk = msOf(n.wake!!)
        // A night is skipped only when neither its bedtime day nor its wake day has a feed logged.
        if (!days.contains(dayKey(bed, zone)) && !days.contains(dayKey(wk, zone))) continue
        // Feeds within ten minutes after bedtime or before wake-up are not counted; the rest stay
        // in time order, so the first is the night's first feed.
        val at = fs.map { msOf(it.at) }.filter { it > bed + 600_000L && it < wk - 600_000L }
        val segs = sleeps.filter { it.kind == "night" && msOf(it.start) >= bed && msOf(it.start) < wk }
        var wakings = 0
        var withFeed = 0
        // Each gap between consecutive night sleeps is one waking; it counts as fed when a feed
        // falls between ten minutes before that sleep ended and ten minutes after the next one
        // began.
        for (i in 1 until segs.size) {
            wakings += 1
            val woke = msOf(segs[i - 1].end!!)
            val back = msOf(segs[i].start)
            if (at.isNotEmpty() && at.any { it >= woke - 600_000L && it <= back + 600_000L }) {
                withFeed += 1
            }
        }
        per += NightSummary(
            feeds = at.size,
            first = at.firstOrNull()?.let { (it - bed).toDouble() / 60_000 },
            firstAt = at.firstOrNull(),
            wakings = wakings,
            withFeed = withFeed,
        )
    }
    // At least three summarized nights are needed.
    if (per.size < 3) return null
    val withFirst = per.filter { it.first != null }
    // first and firstAt are set together, so every night in withFirst has both; the median clock
    // time is taken on the noon-based scale.
    val tod = if (withFirst.isNotEmpty()) med(withFirst.map { eveningMinutes(zone, it.firstAt!!) }) else null
    return NightFeeds(
        per.size,
        roundToTenth(per.sumOf { it.feeds.toDouble() } / per.size)!!,
        roundOrNull(med(withFirst.map { it.first!! })),
        tod?.let {
            // Adds back the 12 hours removed by eveningMinutes: 690 becomes 1410, printed as
            // "23:30".
            val m = (jsRound(it) + 12 * 60) % 1440
            "${(m / 60).toString().padStart(2, '0')}:${(m % 60).toString().padStart(2, '0')}"
        },
        per.sumOf { it.wakings },
        per.sumOf { it.withFeed },
    )
}

private fun roundOrNull(v: Double?): Long? = v?.let { jsRound(it) }
/**
 * Rounds to one decimal place, so 1.67 feeds a night becomes 1.7.
 */
private fun roundToTenth(v: Double?): Double? = v?.let { jsRound(it * 10) / 10.0 }

// ---- findings ----

private fun fact(label: String, value: String, hot: Boolean? = null): JsonObject = buildJsonObject {
    put("label", label)
    put("value", value)
    // The "hot" key is only written when a flag is given.
    if (hot != null) put("hot", hot)
}

/**
 * Findings about feeding: how many night feeds there are and when the first
 * one comes, and whether naps right after a feed run longer or shorter.
 */
fun feedFindings(sleeps: List<Sleep>, feeds: List<Feed>, ageWeeks: Double, now: Long, zone: TimeZone): List<JsonObject> {
    // Each finding is added only when its summary exists and passes its threshold, so the list may
    // hold none, one or both.
    val out = ArrayList<JsonObject>()
    val nf = nightFeeds(sleeps, feeds, now, zone)
    // A summary averaging zero feeds a night gives no finding.
    if (nf != null && nf.perNight > 0.0) {
        val young = ageWeeks < 26.0
        // The wake-up sentence is left out when no wake-ups were seen, and is reused in both the
        // body and the why text.
        val woke = if (nf.wakings != 0) " ${nf.withFeed} of ${nf.wakings} wake-ups had a feed." else ""
        val perNight = numS(nf.perNight)
        out.add(buildJsonObject {
            put("id", "nightFeeds")
            put("title", "About $perNight feed${if (nf.perNight == 1.0) "" else "s"} a night")
            // firstAt and firstAfter are both set whenever any night had a first feed, so
            // firstAfter is non-null here.
            val first = if (nf.firstAt != null) {
                ", the first usually around ${nf.firstAt}, about ${formatMinutes(nf.firstAfter!!.toDouble())} after bedtime"
            } else {
                ""
            }
            put("body", "Over the last ${nf.nights} nights with feeds logged, about $perNight a night$first.$woke")
            put("facts", buildJsonArray {
                add(fact("Feeds a night", perNight))
                if (nf.firstAt != null) {
                    add(fact("First feed", nf.firstAt))
                    add(fact("After bedtime", formatMinutes(nf.firstAfter!!.toDouble())))
                }
            })
            put(
                "why",
                (if (young) "Night feeds are normal and expected at this age."
                else "Many babies still have a night feed or two at this age.") + woke,
            )
            // From 26 weeks, wake-ups that went without a feed get the resettle advice; otherwise
            // the calmer advice.
            put(
                "short",
                if (young) "Keep night feeds dim, quiet and boring, then straight back down, so the baby links sleep cycles."
                else if (nf.wakings > nf.withFeed) "For wake-ups well before the usual first feed, a short, dim resettle first can help. Check with your doctor or nurse before dropping night feeds."
                else "Keep night feeds dim and calm. Check with your doctor or nurse before dropping any.",
            )
            put("stats", buildJsonObject {
                put("nights", nf.nights)
                put("perNight", nf.perNight)
                nf.firstAfter?.let { put("firstAfter", it) }
                nf.firstAt?.let { put("firstAt", it) }
                put("wakings", nf.wakings)
                put("withFeed", nf.withFeed)
            })
        })
    }
    val naps = feedNaps(sleeps, feeds, now, zone)
    // Differences under 15 minutes either way give no finding.
    if (naps != null && abs(naps.gain) >= 15L) {
        val longer = naps.gain > 0L
        out.add(buildJsonObject {
            put("id", "feedNaps")
            put("title", if (longer) "Naps after a feed run longer" else "Naps right after a feed run shorter")
            put(
                "body",
                "Over the last 3 weeks, naps that started within an hour of a feed typically lasted " +
                    "${formatMinutes(naps.fed.toDouble())}, against ${formatMinutes(naps.notFed.toDouble())} for the others " +
                    "(${naps.fedCount} and ${naps.notFedCount} naps).",
            )
            put("facts", buildJsonArray {
                // The hot flag marks the shorter of the two medians: the fed value when naps after
                // a feed run shorter, otherwise the other one.
                add(fact("After a feed", formatMinutes(naps.fed.toDouble()), !longer))
                add(fact("Without", formatMinutes(naps.notFed.toDouble()), longer))
                add(fact("Naps", "${naps.fedCount} \u00b7 ${naps.notFedCount}"))
            })
            put(
                "why",
                if (longer) "A full tummy can carry the baby through the next sleep cycle instead of waking after one."
                else "Feeding right before a nap can leave the baby too drowsy or used to feeding to sleep, so the nap breaks after one cycle.",
            )
            put(
                "short",
                if (longer) "Offer a feed in the hour before naps, ideally a little before the routine so it isn't the only way to fall asleep."
                else "Try moving the feed earlier, to just after waking up, so it's not right before the nap.",
            )
            put("stats", buildJsonObject {
                put("fed", naps.fed)
                put("notFed", naps.notFed)
                put("fedCount", naps.fedCount)
                put("notFedCount", naps.notFedCount)
                put("gain", naps.gain)
            })
        })
    }
    return out
}
