/*
 * Turns a baby's logged sleeps into a JSON report of nap guidance, findings, a chart of recent
 * nights, captions and one suggestion to try. nightRows groups the sleeps into nights with their
 * preceding naps and measures each one, and compareBy splits those nights into halves for the
 * bedtime and wake-window comparison. computePatterns runs the findings in a fixed order, then
 * builds the chart, captions and suggestion by reading back "id", "title" and "stats" values
 * written earlier. The keys each finding writes therefore have to match the keys that the later
 * readers expect.
 */
package app.renridex.core

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonArray
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.floor

/**
 * Patterns in the logged sleeps of the last weeks:
 *  - How much day sleep a baby that age usually needs.
 *  - What stands out in the nights: a short first sleep then a long
 *    wake, late or ragged mornings, a lot of time awake, too much or
 *    too little day sleep, naps running long.
 *  - Comparing nights by bedtime and by the last wake window, and
 *    which direction went with fewer wake-ups in the logs.
 *  - A chart of the last nights, with captions.
 */

// First row whose age range holds the age wins.
val NAP_TABLE: List<NapRow> = listOf(
    NapRow(0, 12, listOf(30, 120), listOf(4.0, 6.0), "4 to 6"),
    NapRow(12, 24, listOf(45, 120), listOf(3.0, 4.5), "3 to 4"),
    NapRow(24, 39, listOf(60, 120), listOf(2.5, 3.5), "2 to 3"),
    NapRow(39, 56, listOf(60, 120), listOf(2.0, 3.0), "2"),
    NapRow(56, 156, listOf(90, 150), listOf(1.5, 2.5), "1 to 2"),
    NapRow(156, Int.MAX_VALUE, listOf(60, 120), listOf(0.0, 2.0), "0 to 1"),
)

/**
 * Indexed from the kotlinx DayOfWeek ordinal plus one, mod 7: MONDAY (ordinal 0) maps to "Mon",
 * and SUNDAY (ordinal 6) maps to index 0, "Sun".
 */
private val DOW = listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

// One day in milliseconds.
private const val DAYMS = 8.64E7
// A first sleep under SHORT_FIRST minutes followed by at least LONG_GAP minutes awake is a false start.
private const val SHORT_FIRST = 60
/**
 * Used together with SHORT_FIRST, both in finding 1 and in falseStart().
 */
private const val LONG_GAP = 30
// A stretch of at least this many minutes marks the real start of the night.
private const val SETTLED = 90
// Nights counted back from the most recent.
private const val LOOKBACK = 21
// Night sleeps at most this many minutes apart belong to one night.
private const val NIGHT_JOIN = 180

/**
 * Builds the report from the sleeps, the baby's age in weeks, the current time in epoch
 * milliseconds, the zone for local clock times and an optional goal wake-up time. The result has
 * the keys "naps", "findings", "nights", "chart", "captions", "tryThis" and "ticks".
 */
fun computePatterns(
    sleepsIn: List<Sleep>,
    ageWeeks: Double,
    now: Long,
    zone: TimeZone,
    wakeGoal: String?,
): JsonObject {
    // Goal wake-up time in minutes after midnight, used only when given as HH:MM.
    val goalMin: Double? = run {
        val b = wakeGoal
        // Only an exact two-digit, colon, two-digit form is accepted, so "07:30" gives 450 and
        // "7:30" gives null.
        if (b != null && Pattern.compile("^\\d\\d:\\d\\d$").matcher(b).matches()) {
            b.substring(0, 2).toInt() * 60.0 + b.substring(3).toInt()
        } else null
    }
    // ageWeeks must be at least 0, because first throws when no row matches. For example, 30 weeks
    // picks the 24 to 39 row.
    val row = NAP_TABLE.first { ageWeeks >= it.from && ageWeeks < it.to }
    val nightsAll: List<NightRow> = nightRows(sleepsIn, now, zone)
    // nightRows returns the nights in start order, so takeLast keeps the most recent ones.
    val n21 = nightsAll.takeLast(LOOKBACK)          // last fixed-window nights
    val n7 = n21.takeLast(7)
    // Keeps only finished naps that started between seven days before now and now.
    val naps7 = sleepsIn.filter { s ->
        s.kind == "nap" && s.end != null &&
        msOf(s.start) >= now - 7 * DAYMS &&    // naps of the last 7 days
        msOf(s.start) <= now
        }
    val napDur = naps7.map { asleepMs(it, now) / 60000.0 }
    val avgDaySleep = avgD(n7.map { it.daySleep })      // average day sleep over the last 7 nights
    val medNap = med(napDur)                      // median nap length
    // With the 12 to 24 row (nap range 45 to 120), only naps longer than 130 minutes count.
    val longNaps = napDur.count { it > row.nap[1] + 10 }    // naps more than 10 min over the upper limit

    var target: Double? = null
    if (medNap != null) {
        // Clamps the rounded median to the age's nap range. A median of 137 rounds to 135 and is
        // cut to 120; a median of 50 rounds to 45 and stays 45.
        target = minOf(row.nap[1].toDouble(), maxOf(row.nap[0].toDouble(), round15(medNap)))
    }

    val napBlock = buildJsonObject {
        // numJ writes 4.0 as 4, so whole hours carry no decimal point.
        putJsonArray("range") { row.nap.forEach { add(it) } }; putJsonArray("day") { row.day.forEach { add(numJ(it)) } }
        put("count", row.naps)
        put("typical", numJ(r0(medNap)?.toDouble())); put("daySleep", numJ(r0(avgDaySleep)?.toDouble()))
        put("longNaps", longNaps)
        // n7 is empty exactly when n21 is, so the guard keeps med from being asked about an empty
        // list.
        put("target", numJ(target)); put("lastNap", if (n21.isNotEmpty()) numJ(r0(med(n7.map { it.lastNap }))?.toDouble()) else JsonNull)
    }

    // ---- findings ----
    val findings = mutableListOf<JsonObject>()

    // Findings 1 to 4 run only with at least five qualifying nights.
    if (n21.size >= 5) {
        // 1 Short first sleep then a long wake
        val low = n21.filter { it.first < SHORT_FIRST && it.gap >= LONG_GAP }
        // Both limits must hold. With 21 nights the share test needs at least 9 false-start
        // nights, since 0.4 × 21 = 8.4.
        if (low.size >= 3 && low.size >= n21.size * 0.4 && n21.any { it.settled != null }) {
            // settled holds minutes after noon for the first 90-minute stretch; nights without
            // such a stretch drop out of this median.
            val sl = med(n21.mapNotNull { it.settled })!!
            val fh = med(low.map { it.first })!!
            val gh = med(low.map { it.gap })!!
            findings += buildJsonObject {
                put("id", "falseStart"); put("label", "Why"); put("title", "A short first sleep, then a long wait")
                put("body", (
                    "On ${low.size} of the last ${n21.size} nights the first sleep after bedtime lasted under an hour " +
                        "(typically ${hm(fh)}), then came about ${hm(gh)} awake. The first " +
                        "long stretch usually started around ${t12(eveningClock(sl))}."
                    ))
                put("tip", ("Usual causes: the baby is put down before the body clock is ready for the night, " +
                        "is overtired, or the last nap ended too close to bedtime. The cards below show which " +
                        "of those the logs point to."))
                put("stats", buildJsonObject {
                    put("nights", n21.size)
                    // eveningClock turns minutes after noon back into a 24-hour "HH:MM" string, which
                    // the captions later quote.
                    put("count", low.size); put("settled", eveningClock(sl))
                    put("first", r0(fh)); put("gap", r0(gh))
                })
                put("facts", JsonArray(listOf(
                    fact("First sleep", hm(fh), hot = true),
                    fact("Then awake", hm(gh)),
                    fact("Long stretch from", t12(eveningClock(sl))),
                )))
                put("why", "Put down before the body clock is ready for the night, overtired, or a last nap too close to bedtime.")
                put("short", "A set wake-up time, daylight soon after, and a dim last hour before bed.")
            }
        }

        // 2 Fewer wake-ups on one side of a bedtime or last-wake-window split
        // Nights split by bedtime and by the last wake window.
        val cmps = listOfNotNull(
            compareBy(n21, "bedtime"),
            compareBy(n21, "finalWindow"),
        )

        // Holds one candidate: the comparison, the direction, the half that direction points to,
        // the other half, and how many fewer minutes awake the good half had.
        class Best(val c: Cmp, val dir: String, val good: Half, val bad: Half, val gain: Double)
        var best: Best? = null
        // Four candidates are tried: bedtime and last wake window, each in the directions "later"
        // and "earlier".
        for (c in cmps) for (dir in listOf("later", "earlier")) {
            // The half the direction points to is the candidate good side.
            val (lo, hi) = if (dir == "later") c.hi to c.lo else c.lo to c.hi
            // Example for "later": if the upper half had 60 minutes awake and 1.8 wake-ups, and
            // the lower half had 100 minutes and 2.5, then 60 ≤ 70 and 1.8 ≤ 2.0 hold, giving a
            // gain of 40. Strict > means a tie keeps the earlier candidate.
            if (lo.awake <= hi.awake - 30 && lo.wakings <= hi.wakings - 0.5) {
                val gain = hi.awake - lo.awake
                if (best == null || gain > best.gain) best = Best(c, dir, lo, hi, gain)
            }
        }
        best?.let { found ->
            val cmp = found.c; val dir = found.dir; val good = found.good; val bad = found.bad
            val isBed = cmp.key == "bedtime"
            // The cut is the split rounded to 15 minutes; it is shown as a clock time for bedtimes
            // and as a duration for windows.
            val cut = round15(cmp.split)
            val cutWord = if (isBed) t12(eveningClock(cut)) else hm(cut)
            val group = if (isBed) "bedtime ${if (dir == "later") "after" else "before"} $cutWord"
            else "a last wake window ${if (dir == "later") "over" else "under"} $cutWord"
            // Describes the other half, the one the advice steers away from.
            val otherGroup = if (isBed) "bedtime ${if (dir == "later") "before" else "after"} $cutWord"
            else if (dir == "later") "shorter windows" else "longer windows"
            // Positive when the good half slept less over 24 hours. Above 45 minutes counts as a
            // real loss, and below -30 counts as a gain.
            val cost = bad.total - good.total
            val costLine = when {
                cost > 45 -> " But those nights also had less sleep overall: ${hm(good.total)} over " +
                    "the day against ${hm(bad.total)}."
                cost < -30 -> " Total sleep over the day was higher too (${hm(good.total)} vs " +
                    "${hm(bad.total)})."
                else -> " Total sleep over the day was about the same, so the other nights mostly added time " +
                    "awake in the crib."
            }
            // A "later" result that costs sleep gets advice to shift the body clock; otherwise the
            // tip names a bedtime or window near the split.
            val tip = when {
                (cost > 45) && dir == "later" -> (
                    "So simply putting the baby down later trades broken sleep for less sleep. The aim is the " +
                        "reverse: a body clock that is ready earlier. A set wake-up time each morning, daylight " +
                        "soon after, and a dim last hour before bed move it, after which bedtime can come " +
                        "earlier in 15-minute steps.")
                dir == "later" -> if (isBed) {
                    "Try starting bedtime closer to ${t12(eveningClock(round15(maxOf(good.from, cmp.split))))} " +
                        "for a week, and keep the morning wake-up time fixed."
                } else {
                    // Never empty: the upper half's keys are all at or above the split, because
                    // the split lies between the two middle sorted nights.
                    val wUp = med(n21.filter { it.finalWindow >= cmp.split }.map { it.finalWindow })!!
                    "Try a last wake window of about ${hm(round15(wUp))} for a week, for example by ending the last nap earlier."
                }
                isBed -> (
                    "Try starting bedtime closer to ${t12(eveningClock(round15(minOf(good.to, cmp.split))))} " +
                        "for a week. Overtired babies often wake more early in the night.")
                else -> (
                    "Try keeping the last wake window under $cutWord for a week. Overtired babies " +
                        "often wake more early in the night.")
            }
            // One table row: label, value below the split, value above it, and which side is better (1 or 2).
            fun tr(label: String, below: JsonElement, above: JsonElement, better: Int): JsonArray = buildJsonArray {
                // better is 1 when the below-split column wins and 2 otherwise, so ties go to 2.
                add(label); add(below); add(above); add(better)
            }
            findings += buildJsonObject {
                put("id", when {
                    dir == "later" && isBed -> "laterBedtime"
                    dir == "later" -> "longerWindow"
                    isBed -> "earlierBedtime"
                    else -> "shorterWindow"
                })
                put("title", "${if (dir == "later") { if(isBed) "Later" else "Longer" } else { if(isBed) "Earlier" else "Shorter" }} ${if(isBed) "bedtimes" else "last wake windows"}, fewer wake-ups")
                put("body", (
                    "Nights with $group averaged ${numS(r1(good.wakings))} wake-ups and " +
                        "${hm(good.awake)} awake, against ${numS(r1(bad.wakings))} and " +
                        "${hm(bad.awake)} with $otherGroup. The first sleep lasted " +
                        "${hm(good.first)} vs ${hm(bad.first)}.$costLine"
                ))
                put("tip", tip)
                put("stats", buildJsonObject {
                    // The "dir" and "cost" values here are read back when choosing tryThis, with
                    // cost rounded to whole minutes.
                    put("key", cmp.key); put("dir", dir); put("split", cutWord); put("good", tidy(good)); put("bad", tidy(bad)); put("cost", r0(cost))
                })
                put("table", buildJsonObject {
                    putJsonArray("head") {
                        add(if (isBed) "Bedtime" else "Last wake window")
                        add("${if (isBed) "before" else "under"} $cutWord")
                        add("${if (isBed) "after" else "over"} $cutWord")
                    }
                    putJsonArray("rows") {
                        // The rows use cmp.lo and cmp.hi rather than good and bad, so the columns
                        // stay below and above the split whichever direction won. For first sleep
                        // and total sleep, larger counts as better.
                        add(tr("Wake-ups", numJ(r1(cmp.lo.wakings)), numJ(r1(cmp.hi.wakings)), if (cmp.lo.wakings < cmp.hi.wakings) 1 else 2))
                        add(tr("Time awake", JsonPrimitive(hm(cmp.lo.awake)), JsonPrimitive(hm(cmp.hi.awake)), if (cmp.lo.awake < cmp.hi.awake) 1 else 2))
                        add(tr("First sleep", JsonPrimitive(hm(cmp.lo.first)), JsonPrimitive(hm(cmp.hi.first)), if (cmp.lo.first > cmp.hi.first) 1 else 2))
                        add(tr("Sleep in 24h", JsonPrimitive(hm(cmp.lo.total)), JsonPrimitive(hm(cmp.hi.total)), if (cmp.lo.total > cmp.hi.total) 1 else 2))
                    }
                })
                // The short text warns about lost sleep only in the same case where the tip
                // recommends shifting the body clock.
                put("short", (if (cost > 45 && dir == "later") (
                    "Less broken, but about ${hm(round15(cost))} less sleep. Better to shift " +
                        "the body clock earlier than to push bedtime later.") else tip))
            }
        }

        // 3 Late or ragged mornings
        val wakes = n7.map { it.wakeAt }
        // wakes has one entry per night in n7, so this needs five of the last seven nights.
        if (wakes.size >= 5) {
            val eh = wakes.minOrNull()!!
            val wh = wakes.maxOrNull()!!
            val mw = med(wakes)!!
            // A suggested goal is made only when the median wake-up is after 8:30. For example, a
            // median of 555 (9:15) rounds to 555, minus 60 gives 495, and the 450 floor leaves
            // 8:15.
            val suggested: Double? = if (mw > 8 * 60 + 30) maxOf(7 * 60 + 30.0, round15(mw) - 60.0) else null
            val tg = goalMin ?: suggested
            // With a target and a median more than 30 minutes later, the median is floored to the
            // half hour but kept no earlier than the target. For example, 555 and 495 give
            // max(495, 540) = 540, which is 9:00.
            val rt = if (tg == null) round15(mw) else if (mw - tg > 30) maxOf(tg, 30 * floor(mw / 30)) else tg
            // Without a goal, mornings are late from 9:30; with a goal, they are late when more
            // than 30 minutes past it.
            val late = if (goalMin == null) mw >= 9 * 60 + 30 else mw > goalMin + 30
            // Set only when the wake-up time to aim for now is still later than the final target.
            val goalM = if (tg != null && rt > tg) "${if (goalMin == null) "about" else "your goal of"} ${t12(dayClock(tg))}" else null
            // Fires when wake-ups spread over two hours or more, or when mornings are late.
            if (wh - eh >= 120 || late) findings += buildJsonObject {
                put("id", "mornings")
                put("title", (if (wh - eh >= 120) "Mornings start at very different times"
                    else if (goalMin == null) "Late mornings" else "Mornings later than your goal"))
                put("body", ("Over the last ${wakes.size} days the day started between ${t12(dayClock(eh))} and " +
                    "${t12(dayClock(wh))} (typically ${t12(dayClock(mw))})."))
                put("tip", (
                    "The morning wake-up sets the body clock that decides when the baby can fall asleep at " +
                        "night. Getting up at the same time each day (within about 30 min), " +
                        (if (goalM != null) "moving it earlier by 15 min every few days toward $goalM, " else "") +
                        "with daylight soon after, is the usual first step for late or broken evenings."
                        ))
                put("stats", buildJsonObject {
                    put("from", dayClock(eh)); put("to", dayClock(wh)); put("typical", dayClock(mw))
                    // fromMin and toMin are minutes after midnight, read back by the chart's
                    // "wake" band.
                    put("fromMin", numJ(eh)); put("toMin", numJ(wh)); put("by", dayClock(rt))
                    put("goal", if (goalMin != null) dayClock(goalMin) else null)
                    put("suggested", if (suggested != null) dayClock(suggested) else null)
                    put("target", dayClock(tg ?: rt))
                })
                put("facts", JsonArray(listOf(fact("Earliest", t12(dayClock(eh))), fact("Latest", t12(dayClock(wh))), fact("Typical", t12(dayClock(mw))))))
                put("why", "The morning wake-up sets the body clock that decides when the baby can fall asleep at night.")
                put("short", ("Get up by ${t12(dayClock(rt))} every day, within about 30 min, with daylight " +
                    "soon after." + (if (goalM != null) " Then move it 15 min earlier every few days, " +
                    "toward $goalM." else "")))
            }
        }

        // 4 Long nights with a lot of time awake
        val aw = med(n7.map { it.awake })
        val span = med(n7.map { it.span })
        // Needs four of the last seven nights and a median of at least two hours awake.
        if (n7.size >= 4 && aw != null && aw >= 120 && span != null) {
            // Finding 1 is added before this one, so its presence can change the wording here.
            val fsFired = findings.any { it["id"] == JsonPrimitive("falseStart") }
            val gh = med(n7.map { it.gap })!!
            findings += buildJsonObject {
                put("id", "timeAwake"); put("title", "Long nights with a lot of time awake")
                put("body", ("Over the last ${n7.size} nights, bedtime to wake-up spanned about " +
                    "${hm(span)}, and about ${hm(aw)} of it was awake."))
                put("tip", (if (fsFired) (
                    "Much of that is the wait after the first short sleep (typically " +
                        "${hm(gh)}). The rest is ordinary wake-ups: keep resettling dim, quiet " +
                        "and short so the baby links sleep cycles.")
                else if (span > 13 * 60) (
                    "A baby this age usually sleeps about 10 to 12 hours at night. When the night is much " +
                        "longer than that, the extra time tends to fill with wakings. A set morning wake-up " +
                        "time and a bedtime closer to when the baby actually settles both shorten it.")
                else "Resettling with as little as possible (dim, quiet, short) helps the baby link sleep cycles."))
                put("stats", buildJsonObject { put("span", r0(span)); put("awake", r0(aw)); put("nights", n7.size) })
                put("facts", JsonArray(listOf(fact("Bed to wake-up", hm(span)), fact("Awake", hm(aw), hot = true), fact("Wake-ups", numS(r1(avgD(n7.map { it.wakings.toDouble() })))))))
                // "why" is written only in the false-start and long-night cases.
                if (fsFired) put("why", "Much of that is the wait after the first short sleep (typically ${hm(gh)}). The rest is ordinary wake-ups.")
                else if (span > 13 * 60) put("why", "A baby this age usually sleeps about 10 to 12 hours at night. A much longer night tends to fill with wakings.")
                put("short", (
                    if (!fsFired && span > 13 * 60) (
                        "A set morning wake-up time, and a bedtime closer to when the baby actually " +
                         "settles." )
                    else "Keep resettling dim, quiet and short so the baby links sleep cycles."
                ))
            }
        }
    }

    // 5 More or less day sleep than usual for the age
    if (n7.size >= 4 && avgDaySleep != null) {
        // Findings 5 and 6 sit outside the five-night block. The limits are the day range ±30
        // minutes: for the 24 to 39 row (2.5 to 3.5 hours), that means above 240 or below 120
        // minutes.
        val lo = numS(row.day[0]); val hi = numS(row.day[1])
        // Flags more day sleep than usual when the seven-night average tops the age's upper
        // day-sleep limit by more than 30 minutes.
        if (avgDaySleep > row.day[1] * 60 + 30) findings += buildJsonObject {
            put("id", "lotsOfDaySleep"); put("title", "More day sleep than usual for this age")
            put("body", ("About ${hm(avgDaySleep)} a day over the last ${n7.size} days. About " +
                "$lo to $hi hours is typical."))
            put("tip", ("Lots of day sleep can show up as a later, harder bedtime or long wakings at " +
                "night. Try waking the baby after about ${hm(row.nap[1].toDouble())} of any nap."))
            put("stats", buildJsonObject { put("daySleep", r0(avgDaySleep)) })
        } else if (avgDaySleep < row.day[0] * 60 - 30) findings += buildJsonObject {
            put("id", "littleDaySleep"); put("title", "Less day sleep than usual for this age")
            put("body", ("About ${hm(avgDaySleep)} a day over the last ${n7.size} days. About " +
                "$lo to $hi hours is typical."))
            put("tip", ("An overtired baby often wakes more at night. Try an earlier nap when the " +
                "windows run long, or a short extra catnap late in the day."))
            put("stats", buildJsonObject { put("daySleep", r0(avgDaySleep)) })
        }
    }

    // 6 Naps running long
    if (longNaps >= 3) findings += buildJsonObject {
        // Fires from three long naps in the last seven days, whatever the number of nights.
        put("id", "longNaps"); put("title", "Some naps run long")
        put("body", ("$longNaps naps over the last 7 days ran past ${hm(row.nap[1].toDouble())}."))
        put("tip", ("Waking the baby after about ${hm(row.nap[1].toDouble())} keeps day sleep from " +
            "eating into the night. The Long-nap alert in Settings can remind you."))
        put("stats", buildJsonObject { put("longNaps", longNaps) })
    }

    // Reading back the "stats" of a finding.
    fun stat(f: JsonObject, key: String): JsonElement = (f["stats"] as JsonObject)[key]!!
    fun statD(f: JsonObject, key: String): Double = (stat(f, key) as JsonPrimitive).content.toDouble()
    fun statS(f: JsonObject, key: String): String = (stat(f, key) as JsonPrimitive).content

    // ---- chart: the last 7 nights ----
    val fs = findings.firstOrNull { it["id"] == JsonPrimitive("falseStart") }
    // These lookups go by id, so they find a finding only if its branch above ran.
    val mornF = findings.firstOrNull { it["id"] == JsonPrimitive("mornings") }
    val awF = findings.firstOrNull { it["id"] == JsonPrimitive("timeAwake") }
    // Only the comparison finding carries a "table", so this finds that finding or nothing.
    val tbl = findings.firstOrNull { it.containsKey("table") }
    // The chart needs at least three nights. Segment start and end values are minutes after noon
    // of the evening the night belongs to.
    val nights: JsonElement = if (n7.size < 3) JsonNull else buildJsonObject {
        putJsonArray("nights") {
            n7.forEach { n ->
                addJsonObject {
                    put("day", n.dow)
                    putJsonArray("segs") {
                        n.segs.forEachIndexed { i, (start, end) ->
                            addJsonArray {
                                add(start); add(end)
                                // Mark the segments before the real night starts on false-start nights.
                                add(if (fs != null && n.falseStart()) (if (i < (n.settledAt ?: 1)) 1 else 0) else 0)
                            }
                        }
                    }
                }
            }
        }
        // Adding 720 moves minutes after midnight onto the chart's after-noon scale, so 7:00 (420)
        // becomes 1140.
        put("wake", if (mornF != null) buildJsonArray { add(numJ(statD(mornF, "fromMin") + 12 * 60)); add(numJ(statD(mornF, "toMin") + 12 * 60)) } else JsonNull)
    }

    // Captions under the chart.
    val captions = mutableListOf<JsonObject>()
    // Wake-ups a night; on false-start nights counted from the settled segment.
    val chartAvg = if (n7.isNotEmpty()) {
        // When there is a false start, wake-ups are counted only after the settled segment: four
        // segments settled at index 2 give 1.
        avgD(n7.map { n -> if (fs != null && n.settledAt != null) (n.segs.size - 1 - n.settledAt!!).toDouble() else n.wakings.toDouble() })!!
            .jsRound()
    } else null
    if (fs != null) {
        val nn = statS(fs, "count")
        val last = statS(fs, "nights")
        val firstLen = hm(statD(fs, "first"))
        val gapLen = hm(statD(fs, "gap"))
        // Quotes the false-start stats rather than recomputing them, so the caption matches the
        // finding.
        captions += buildJsonObject { put("mark", "short"); put("lead", "Short first sleep"); put("rest", " on $nn of the last $last nights. About $firstLen, then $gapLen awake."); put("open", "falseStart") }
    }
    if (n21.size >= 5 && chartAvg != null) {
        // chartAvg is a whole number, so 1 takes the singular and every other value takes the
        // plural "wake-ups".
        val s = chartAvg; val s2 = if (chartAvg == 1L) "" else "s"
        val openString = if (awF != null) "timeAwake" else null
        if (fs != null) captions += buildJsonObject {
            put("mark", "sleep"); put("lead", "Real night starts near ${statS(fs, "settled")}"); put("rest", ", with about $s wake-up$s2 after."); put("open", openString)
        }
        else captions += buildJsonObject {
            put("mark", "sleep"); put("lead", "About $s wake-up$s2 a night"); put("rest", (if (awF != null) ", and ${hm(statD(awF, "awake"))} awake." else ".")); put("open", openString)
        }
    }
    if (mornF != null) {
        // Decides between ragged and late from the wording of finding 3's title, so that title and
        // this test must agree.
        val lt = if ((mornF["title"] as JsonPrimitive).content.contains("different")) "Ragged mornings" else "Late mornings"
        val mFrom = statS(mornF, "from")
        val mTo = statS(mornF, "to")
        captions += buildJsonObject { put("mark", "morning"); put("lead", lt); put("rest", ", from $mFrom to $mTo."); put("open", "mornings") }
    }

    // One move to try for the summary card.
    var tryThis: String? = null
    // Priority is the morning advice, then the comparison tip, then the false-start short text,
    // then the time-awake short text.
    if (mornF != null) {
        val mby = t12(statS(mornF, "by"))
        var lateLine = ""
        // A "later" comparison that cost more than 45 minutes of sleep adds a step to bring
        // bedtime earlier.
        if (tbl != null && statS(tbl, "dir") == "later" &&
            statD(tbl, "cost") > 45) {
            lateLine = " Then bring bedtime earlier in 15 min steps."
        }
        tryThis = "Get up by $mby every day, with daylight soon after.$lateLine"
    } else if (tbl != null) tryThis = (tbl["tip"] as JsonPrimitive).content
    else if (fs != null) tryThis = (fs["short"] as JsonPrimitive).content
    else if (awF != null) tryThis = (awF["short"] as JsonPrimitive).content

    return buildJsonObject {
        put("naps", napBlock)
        put("findings", JsonArray(findings))
        // The count of nights looked back over, which can be fewer than LOOKBACK.
        put("nights", n21.size)
        put("chart", nights)
        put("captions", JsonArray(captions))
        put("tryThis", tryThis)
        // False-start flag for each of the last nights.
        putJsonArray("ticks") { n21.forEach { add(if (it.falseStart()) 1 else 0) } }
    }
}

// Splits the nights in two halves by the given key and averages each half.
private fun compareBy(list: List<NightRow>, key: String): Cmp? {
    // Needs eight nights. mid is half the count rounded down, so with an odd count the middle
    // night falls into neither half. For example, 9 nights give halves of 4 and drop index 4.
    if (list.size < 8) return null
    // The half's from and to are its lowest and highest key values, because the half is taken from
    // the sorted list.
    fun sum(h: List<NightRow>): Half = Half(
        h.size, avgD(h.map { it.awake })!!,
        avgD(h.map { it.wakings.toDouble() })!!, avgD(h.map { it.first })!!,
        avgD(h.map { it.total })!!, avgD(h.map { it.asleep })!!,
        h.first().key(key), h.last().key(key),
    )
    val sorted = list.sortedBy { it.key(key) }
    val mid = sorted.size shr 1
    val lo = sum(sorted.take(mid))
    val hi = sum(sorted.takeLast(mid))
    // Split halfway between the two middle nights.
    val split = (sorted[mid - 1].key(key) + sorted[sorted.size - mid].key(key)) / 2
    return Cmp(key, lo, hi, split)
}

/**
 * Groups finished sleeps into nights, each with the naps logged since the previous night, then
 * measures the nights that pass the morning and day-gap tests. Returns the measured nights in
 * start order.
 */
fun nightRows(sleepsIn: List<Sleep>, now: Long, zone: TimeZone): List<NightRow> {
    // Keeps only sleeps that have ended and started no later than now, sorted by start.
    val done = sleepsIn.filter { it.end != null && msOf(it.start) <= now }.sortedBy { msOf(it.start) }

    class Seg(val start: Long, val end: Long)
    class Night(val start: Long, var end: Long, val segs: MutableList<Seg>, val naps: List<Seg>)

    // Night sleeps close together join into one night; the naps before it belong to it.
    val nights = ArrayList<Night>()
    var naps = ArrayList<Seg>()
    var cur: Night? = null
    for (s in done) {
        val a = msOf(s.start)
        val b = msOf(s.end!!)
        // Any sleep that is not a night collects as a nap and breaks the current night, so the
        // next night sleep begins a new night.
        if (s.kind != "night") {
            naps.add(Seg(a, b))
            cur = null
            continue
        }
        // A night sleep joins the current night when it starts within 180 minutes of its end. For
        // example, an end at 02:00 and a start at 04:30 (150 minutes later) are joined.
        if (cur != null && a - cur.end <= NIGHT_JOIN * 60_000L) {
            cur.segs.add(Seg(a, b))
            cur.end = maxOf(cur.end, b)
            continue
        }
        // The new night takes the naps gathered so far, and a fresh list starts for the next day.
        cur = Night(a, b, mutableListOf(Seg(a, b)), naps)
        nights.add(cur)
        naps = ArrayList()
    }

    val rows = ArrayList<NightRow>()
    // Starts at 1 because each night is measured against the previous one, so the earliest night
    // never becomes a row.
    for (i in 1 until nights.size) {
        val n = nights[i]
        val prev = nights[i - 1]
        val endHour = local(n.end, zone).hour
        // Only nights that end in the morning, with naps on the day before.
        if (endHour >= 3 && endHour < 13 && n.naps.isNotEmpty()) {
            val dayGap = (n.start - prev.end) / 60000.0
            // The daytime gap since the previous night must be 4 to 18 hours.
            if (dayGap >= 240.0 && dayGap <= 1080.0) {
                val segMin = n.segs.map { (it.end - it.start) / 60000.0 }
                val asleep = segMin.sum()
                val span = (n.end - n.start) / 60000.0
                // The first segment of at least 90 minutes marks where the night settles.
                val settledSeg = n.segs.firstOrNull { (it.end - it.start) / 60000.0 >= SETTLED }
                val lastNap = n.naps.last()
                val daySleep = n.naps.sumOf { (it.end - it.start) / 60000.0 }
                // Stepping back 12 hours dates a 1:00 am bedtime to the evening before.
                val eve = local(n.start - 43_200_000L, zone)
                // Noon of the day the night belongs to; segments are stored as minutes after it.
                val noon = LocalDateTime(eve.date, LocalTime(12, 0, 0, 0)).toInstant(zone).toEpochMilliseconds()
                val endLocal = local(n.end, zone)
                val dow = DOW[(eve.dayOfWeek.ordinal + 1) % 7]
                // Minutes after noon: a segment starting at 19:30 is stored as 450.
                val segs = n.segs.map { ((it.start - noon) / 60000.0).jsRound() to ((it.end - noon) / 60000.0).jsRound() }
                val settledAt = settledSeg?.let { n.segs.indexOf(it) }
                val bedtime = evening(n.start, zone)
                val finalWindow = (n.start - lastNap.end) / 60000.0
                val first = segMin[0]
                // A single-segment night has a gap of 0, so it can never count as a false start.
                val gap = if (n.segs.size > 1) (n.segs[1].start - n.segs[0].end) / 60000.0 else 0.0
                val settled = settledSeg?.let { evening(it.start, zone) }
                // Wake-ups are segments minus one, awake time is span minus asleep, the wake time
                // is minutes after midnight of the end, and the total is day sleep plus night
                // sleep.
                rows.add(
                    NightRow(
                        dow, segs, settledAt, bedtime, finalWindow, first, gap, settled,
                        n.segs.size - 1, span - asleep, asleep, span, n.naps.size, daySleep,
                        (lastNap.end - lastNap.start) / 60000.0,
                        (endLocal.hour * 60 + endLocal.minute).toDouble(), daySleep + asleep,
                    )
                )
            }
        }
    }
    return rows
}

/**
 * The same test finding 1 uses, applied per night for the chart marks and the ticks.
 */
private fun NightRow.falseStart(): Boolean = first < SHORT_FIRST && gap >= LONG_GAP

// Median, or null when the list is empty.
private fun med(list: List<Double>): Double? {
    if (list.isEmpty()) return null
    // An even count averages the two middle values, so [1, 3, 5, 7] gives 4.
    val s = list.sorted(); val mid = s.size shr 1
    return if (s.size % 2 == 1) s[mid] else (s[mid - 1] + s[mid]) / 2
}

/**
 * Arithmetic mean, or null when the list is empty.
 */
private fun avgD(list: List<Double>): Double? {
    if (list.isEmpty()) return null
    var sum = 0.0
    for (d in list) sum += d
    return sum / list.size
}

// Minutes after noon, in local time.
private fun evening(t: Long, zone: TimeZone): Double { val l = local(t, zone); return (((l.hour + 12) % 24) * 60 + l.minute).toDouble() }

// Minutes after noon as HH:MM on the 24-hour clock.
private fun eveningClock(d: Double): String {
    // Shifting by 720 turns minutes after noon into minutes after midnight, so 450 becomes 1170,
    // which prints as 19:30.
    val v = (d.jsRound() + 720) % 1440
    return pad2(v / 60) + ":" + pad2(v % 60)
}

// Minutes after midnight as HH:MM.
private fun dayClock(d: Double): String = d.jsRound().let { pad2(it / 60) + ":" + pad2(it % 60) }

/**
 * Adds "hot" only when set, to mark the value to highlight.
 */
private fun fact(label: String, value: String, hot: Boolean = false): JsonObject = buildJsonObject {
    put("label", label)
    put("value", value)
    if (hot) put("hot", true)
}

/**
 * For example, 45 gives "45m", 95 gives "1h 35m" and 120 gives "2h".
 */
private fun hm(d: Double): String {
    val r = d.jsRound()
    if (r < 60L) return "${r}m"
    val h = r / 60
    val m = r % 60
    if (m != 0L) return "${h}h ${m}m"
    return "${h}h"
}

// Whole numbers as longs, so they show without a decimal point.
private fun numJ(d: Double?): JsonElement {
    if (d == null) return JsonNull
    // For example, 4.0 is written as 4 and 4.5 stays 4.5.
    if (d == floor(d) && abs(d) < 1E15) return JsonPrimitive(d.toLong())
    return JsonPrimitive(d)
}

private fun numS(d: Double?): String {
    // Null becomes the text "null".
    if (d == null) return "null"
    if (d == floor(d)) return d.toLong().toString()
    return d.toString()
}

private fun pad2(l: Long): String = l.toString().padStart(2, '0')

private fun Double.jsRound(): Long = jsRound(this)

private fun r0(d: Double?): Long? = if (d != null) d.jsRound() else null

/**
 * Rounds to one decimal place: 1.26 becomes 1.3.
 */
private fun r1(d: Double?): Double? = if (d != null) (d * 10).jsRound() / 10.0 else null

/**
 * Rounds to the nearest 15 minutes: 52 becomes 45, and 53 becomes 60.
 */
private fun round15(d: Double): Double = (d / 15).jsRound() * 15.0

// "HH:MM" on the 24-hour clock to "h:MM am/pm".
private fun t12(s: String): String {
    // For example, "19:30" becomes "7:30 pm", "00:15" becomes "12:15 am", and hour 24 reads as "12
    // am".
    val parts = s.split(":").map { it.toInt() }
    val h = parts[0]
    val m = parts[1]
    val h12 = h % 12
    return "${if (h12 == 0) 12 else h12}:${pad2(m.toLong())} ${if (h >= 12 && h != 24) "pm" else "am"}"
}

private fun tidy(h: Half): JsonObject = buildJsonObject {
    // Every field is rounded to one decimal place, so whole values such as the night count print
    // without a decimal point.
    put("n", numJ(r1(h.n.toDouble()))); put("awake", numJ(r1(h.awake))); put("wakings", numJ(r1(h.wakings))); put("first", numJ(r1(h.first)))
    put("total", numJ(r1(h.total))); put("asleep", numJ(r1(h.asleep))); put("from", numJ(r1(h.from))); put("to", numJ(r1(h.to)))
}
