/*
 * Carries one serializable bundle of guidance values tied to an age in days.
 */
package app.renridex.core

import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant

/**
 * Only ageDays, row, cues and typicalNap are required; every other field has a null or false
 * default, so kotlinx.serialization accepts input that omits it.
 */
@Serializable
data class Guidance(
    val ageDays: Long,
    val row: Row,
    val cues: Boolean,
    val next: Next? = null,
    val bedtime: Bedtime? = null,
    val wakeBy: String? = null,
    val wakeByWhy: String? = null,
    val napCap: Long? = null,
    val hint: String? = null,
    val plan: List<PlanItem>? = null,
    val typicalNap: Long,
    val lastNap: Boolean? = null,
    val toddler: Boolean = false,
    val noNapToday: NoNapMark? = null,
    val ask: String? = null,
    val maybeNap: Boolean = false,
    val noNapBedtime: String? = null,
    val napTrend: DropNapTrend? = null,
)

/*
 * Builds sleep guidance for a child from logged sleeps, settings and the current instant, with
 * every time held as Double epoch milliseconds until it is formatted through isoD. computeGuidance
 * finds the age row, the median nap length and per-slot wake windows from recent good naps, then
 * adds a drop-nap hint. It then takes one of two paths: it predicts the end of an ongoing nap and
 * the bedtime after it, or it lays out a forward plan of naps, a catnap or quiet time, and
 * bedtime. The result is an immutable Guidance that is extended through copy at each stage.
 */

/**
 * Milliseconds per minute; dividing a millisecond span by it gives minutes, and the other
 * constants are built from it.
 */
private const val MINd = 60_000.0

private const val DAY = 24 * 60 * MINd

private const val CATNAP = 25 * MINd

private const val WINDOW = 15 * MINd

/**
 * computeGuidance takes the first row whose maxDays exceeds the age, so rows must stay in
 * ascending order and the Int.MAX_VALUE row must stay last as the catch-all.
 */
val AGE_TABLE: List<AgeRow> = listOf(
    AgeRow(42, "0–6 weeks", 35, 60, listOf(4, 6), listOf(14, 17)),
    AgeRow(84, "6–12 weeks", 60, 90, listOf(4, 5), listOf(14, 17)),
    AgeRow(137, "3–4 months", 75, 120, listOf(3, 4), listOf(12, 16)),
    AgeRow(198, "5–6 months", 120, 150, listOf(3, 3), listOf(12, 16)),
    AgeRow(259, "7–8 months", 150, 180, listOf(2, 3), listOf(12, 16)),
    AgeRow(381, "9–12 months", 180, 240, listOf(2, 2), listOf(12, 16)),
    AgeRow(549, "13–18 months", 240, 330, listOf(1, 2), listOf(11, 14)),
    AgeRow(1096, "18 months–3 years", 300, 360, listOf(1, 1), listOf(11, 14)),
    AgeRow(Int.MAX_VALUE, "3–5 years", 330, 420, listOf(0, 1), listOf(10, 13)),
)

fun ageInDays(birthDate: String, nowMs: Long, zone: TimeZone): Long {
    // Expects "y-m-d"; a malformed part makes toInt throw.
    val (y, m, d) = birthDate.split("-").map { it.toInt() }
    val now = local(nowMs, zone).date
    // Adds months and days to January 1, so an out-of-range day rolls into the next month instead
    // of failing.
    val birth = LocalDate(y, 1, 1).plus(DatePeriod(months = m - 1, days = d - 1))
    // Both ends are local midnights, so a 23- or 25-hour DST day gives about 0.96 or 1.04 days,
    // which jsRound brings back to whole days.
    return jsRound((now.atStartOfDayIn(zone).toEpochMilliseconds() - birth.atStartOfDayIn(zone).toEpochMilliseconds()) / DAY)
}

private fun median(nums: List<Double>): Double {
    val s = nums.sorted()
    val mid = s.size shr 1
    // An even count averages the two middle values, so [20, 40, 50, 70] gives 45; an empty list
    // would throw, and every caller guards against that.
    return if (s.size % 2 == 1) s[mid] else (s[mid - 1] + s[mid]) / 2
}

private fun isoD(ms: Double): String = iso(ms.toLong())

private fun clamp(n: Double, lo: Double, hi: Double): Double = min(hi, max(lo, n))

private fun msD(s: String): Double = msOf(s).toDouble()

// Wake windows before each nap, numbered from the last night wake.
private fun napSlots(day: List<Sleep>): List<Slot> {
    val out = mutableListOf<Slot>()
    var lastWake: Double? = null
    var idx = 0
    for (s in day) {
        // An unfinished sleep neither resets nor advances the numbering.
        if (s.end == null) continue
        if (s.kind == "night") {
            lastWake = msD(s.end)
            idx = 0
            continue
        }
        // Naps before the first finished night still advance idx but get no slot, because there is
        // no wake to measure from.
        if (lastWake != null) {
            // Measures to the settle time when one is logged; a night ending 06:00 with a nap
            // settled at 08:15 gives slot 0 a window of 135 minutes.
            val settle = msD(s.settleAt ?: s.start)
            out.add(Slot(s, idx, (settle - lastWake) / MINd))
        }
        idx++
        lastWake = msD(s.end)
    }
    return out
}

private fun isGood(s: Sleep, nowMs: Long): Boolean {
    val lat = latency(s)
    // With a settle time, the nap is good only when start came 5 to 30 minutes after it,
    // inclusive.
    if (lat != null) return lat in 5.0..30.0
    return asleepMs(s, nowMs) / MINd >= 45
}

private fun latency(s: Sleep): Double? {
    val settleAt = s.settleAt
    // Positive when start is later than settleAt; null when no settle time was logged.
    return if (settleAt != null) (msD(s.start) - msD(settleAt)) / MINd else null
}

private fun localMin(ms: Double, zone: TimeZone): Int = localMinutes(ms.toLong(), zone)

/**
 * Groups finished naps between nights and keeps a group only when a later night closes it and it
 * has naps; that night's start becomes nightStart, and naps before the first night or after the
 * last one are dropped.
 */
private fun napDays(sleeps: List<Sleep>): List<NapDay> {
    val days = mutableListOf<NapDay>()
    var cur: NapDay? = null
    for (s in sleeps) {
        if (s.kind == "night") {
            if (cur != null && cur.naps.isNotEmpty()) {
                cur.nightStart = msD(s.start)
                days.add(cur)
            }
            cur = NapDay()
            continue
        }
        if (cur == null || s.end == null) continue
        cur.naps.add(s)
    }
    return days
}

fun atLocal(nowMs: Long, hhmm: String, zone: TimeZone): Double {
    val (h, m) = hhmm.split(":").map { it.toInt() }
    // Hours of 24 or more roll onto later days, so "25:30" means 01:30 on the day after today's
    // local date.
    val dt = local(nowMs, zone).date.plus(DatePeriod(days = h / 24))
    return LocalDateTime(dt, LocalTime(h % 24, m)).toInstant(zone).toEpochMilliseconds().toDouble()
}

fun computeGuidance(sleepsIn: List<Sleep>, s: Settings, nowMs: Long, zone: TimeZone, noNap: List<NoNapMark> = emptyList()): Guidance? {
    // Without a birth date no guidance is possible.
    val birth = s.birthDate ?: return null
    val days = ageInDays(birth, nowMs, zone)
    // max clamps a future birth date to age 0 so it still matches the first row.
    val row = AGE_TABLE.first { max(0L, days) < it.maxDays }
    val nowD = nowMs.toDouble()
    // sorted keeps full history for ongoing-sleep and plan lookups, while sleeps limits the
    // statistics to the last 14 days.
    val sorted = sleepsIn.sortedBy { msOf(it.start) }
    val sleeps = sorted.filter { msD(it.start) >= nowD - 14 * DAY }

    val napMins = sleeps.filter { it.kind == "nap" && it.end != null }.map { asleepMs(it, nowMs) / MINd }
    // Falls back to 60 minutes when no finished naps exist, and keeps the result within 30 to 120
    // minutes.
    val medNapMs = clamp(
        if (napMins.isNotEmpty()) median(napMins) else 60.0,
        30.0,
        120.0,
    ) * MINd
    val medNapMin = medNapMs / MINd
    val earliest = atLocal(nowMs, s.bedtimeEarliest, zone)
    val latest = atLocal(nowMs, s.bedtimeLatest, zone)
    val lastNapCap = s.lastNapCap
    val napCap = s.napCap
    // A null or zero napCap means no cap; infinity lets later min calls pick lastNapCap alone.
    val napCapMin = if (napCap != null && napCap != 0) napCap.toDouble() else Double.POSITIVE_INFINITY

    var out = Guidance(
        ageDays = days,
        row = Row(row.label, row.wwMin, row.wwMax, row.naps, row.totalH),
        cues = days < 42,
        napCap = napCap?.toLong(),
        typicalNap = jsRound(medNapMin),
        toddler = days >= 730,
    )
    if (out.toddler) {
        out = out.copy(noNapToday = noNapOn(noNap, nowMs, zone))
        out = out.copy(napTrend = napTrend(sorted, noNap, s, days, nowMs, zone))
    }

    // Personal windows are learned only when sleeps start on at least 7 distinct local dates.
    val dayCount = sleeps.map { local(msOf(it.start), zone).date }.toSet().size
    val perSlot = mutableMapOf<Int, MutableList<Double>>()
    if (dayCount >= 7) {
        for (x in napSlots(sleeps)) {
            if (isGood(x.sleep, nowMs)) perSlot.getOrPut(x.slot) { mutableListOf() }.add(x.window)
        }
    }

    // Personal wake window once a slot has enough good naps, otherwise the age default.
    fun windowFor(slot: Int): Pair<Double, String> {
        val good = perSlot[slot]
        if (good != null && good.size >= 3) {
            // A personal window is still held inside the age row's range.
            return Pair(clamp(median(good), row.wwMin.toDouble(), row.wwMax.toDouble()) * MINd, "personal")
        }
        // The age default is the midpoint of the row's range; a 120 to 150 range gives 135
        // minutes.
        return Pair(jsRound((row.wwMin + row.wwMax) / 2.0) * MINd, "age")
    }

    val windows = sorted.filter { msD(it.start) >= nowD - 8 * DAY }
    val recent = napDays(windows).takeLast(7)
    if (recent.size >= 4) {
        // A day counts against napping when its first nap took more than 30 minutes to start, or
        // when the closing night began over 15 minutes after bedtimeLatest and after noon.
        val badNightWake = recent.count {
            val lat = latency(it.naps.first())
            val wake = localMin(it.nightStart, zone)
            val late = wake > minutesOf(s.bedtimeLatest) + 15 && wake > 12 * 60
            (lat != null && lat > 30) || late
        }
        val usualNaps = jsRound(median(recent.map { it.naps.size.toDouble() })).toInt()
        // Needs at least 4 such days and a usual count above row.naps[0] and at least 2; a median
        // of 3 naps gives "May be ready for 2 naps".
        if (badNightWake >= 4 && usualNaps > row.naps[0] && usualNaps >= 2) {
            out = out.copy(hint = "May be ready for ${usualNaps - 1} nap${if (usualNaps - 1 == 1) "" else "s"}")
        }
    }

    // Only the earliest-starting unfinished sleep is used; an ongoing night falls through and
    // returns the guidance without a plan.
    val ongoing = sorted.firstOrNull { it.end == null }
    if (ongoing != null) {
        if (ongoing.kind == "nap") {
            val start = msD(ongoing.start)
            // The predicted onset is pushed later by the time pausedMs reports.
            val onset = start + pausedMs(ongoing, nowMs)
            val nightWake = sorted.filter { it.kind == "night" && it.end != null && msD(it.end) <= start }
                .maxOfOrNull { msD(it.end!!) }
            // Counts the finished naps since the last night that ended before this nap started, so
            // this nap's slot is prior and the next window is prior + 1.
            val prior = sorted.count { it.kind == "nap" && it.end != null && msD(it.start) < start && (nightWake == null || msD(it.start) > nightWake) }
            val wwAfter = windowFor(prior + 1).first
            // Projects through this nap, the next wake window, a catnap and a maximum window; if
            // that passes bedtimeLatest, this nap is treated as the last one.
            val natEnd = wwAfter + (onset + medNapMs) + CATNAP + row.wwMax * MINd
            val overLatest = natEnd > latest

            // A cap applies only when the projection overshoots and lastNapCap is set and
            // non-zero; it is the smaller of lastNapCap and napCap.
            val capMin = if (!overLatest || lastNapCap == null || lastNapCap == 0) null
            else min(lastNapCap.toDouble(), napCapMin)
            val endD = onset + if (capMin != null) min(medNapMs, capMin * MINd) else medNapMs
            // Without a last-nap cap, a non-zero general napCap still yields a cap end to report.
            val capD = capMin ?: napCap?.takeIf { it != 0 }?.toDouble()
            val capEnd = capD?.let { onset + it * MINd }

            val wakeForBed = latest - row.wwMax * MINd
            val wakeByWhy: String?
            val wakeBy: String?
            if (wakeForBed > nowD && wakeForBed < endD + 30 * MINd && (capEnd == null || wakeForBed < capEnd)) {
                wakeBy = isoD(wakeForBed)
                wakeByWhy = "bedtime"
            } else if (capEnd != null) {
                wakeBy = isoD(capEnd)
                wakeByWhy = if (capMin != null) "lastNap" else "cap"
            } else {
                wakeBy = null
                wakeByWhy = null
            }

            // Adds a maximum wake window to the later of the predicted end and now, then keeps the
            // result between the earliest and latest bedtimes.
            val base = clamp(max(endD, nowD) + row.wwMax * MINd, earliest, latest)
            return out.copy(
                bedtime = Bedtime(isoD(base), isoD(base - 25 * MINd)),
                wakeBy = wakeBy,
                wakeByWhy = wakeByWhy,
                napCap = capMin?.toLong() ?: out.napCap,
                lastNap = overLatest,
            )
        }
    } else {
        val ended = sorted.filter { it.end != null }
        if (ended.isNotEmpty()) {
            // Picks the sleep that ended last; on a tie, the earlier one in the list wins.
            val lastWake = ended.reduce { a, b -> if (msOf(b.end!!) > msOf(a.end!!)) b else a }
            val nowLocal = localMinutes(nowMs, zone)
            // Outside the daytime span no plan is made after a night sleep.
            val nightMode = !(nowLocal < minutesOf(s.bedtimeModeFrom) && nowLocal >= minutesOf(s.earliestWake))
            // A plan is made unless the last sleep was a night and the clock is in night mode.
            if (lastWake.kind != "night" || !nightMode) {
                val nightEnd = ended.filter { it.kind == "night" }.maxOfOrNull { msD(it.end!!) }
                val prior = ended.count { it.kind == "nap" && (nightEnd == null || msD(it.start) > nightEnd) }

                val plan = mutableListOf<PlanItem>()
                var t = msD(lastWake.end!!)
                var idx = prior
                var next: Triple<String, Double, String>? = null

                // At most 8 steps. With latest 19:30 and a wwMax of 150, a nap must end by 17:00;
                // otherwise a 25-minute catnap must start by 16:35, and the loop stops either way.
                for (n in 0 until 8) {
                    val (w, wsrc) = windowFor(idx)
                    val nat = max(t + w, nowD)
                    val end = nat + medNapMs
                    if (end + row.wwMax * MINd <= latest) {
                        if (next == null) next = Triple("nap", nat, wsrc)
                        plan.add(PlanItem("nap", isoD(nat), idx + 1, isoD(end), jsRound(medNapMin)))
                        t = end
                        idx++
                    } else if (nat < latest && nat + CATNAP + row.wwMax * MINd <= latest) {
                        if (next == null) next = Triple("catnap", nat, wsrc)
                        plan.add(PlanItem("catnap", isoD(nat), idx + 1, isoD(nat + CATNAP), jsRound(CATNAP / MINd)))
                        t = nat + CATNAP
                        break
                    } else {
                        break
                    }
                }

                // Capping the last nap always marks it, but shortens it only when its minutes
                // exceed the cap, and then moves t so bedtime follows the shorter nap.
                val last = plan.lastOrNull()
                if (last != null && last.kind == "nap" && lastNapCap != null && lastNapCap != 0) {
                    val cap = min(lastNapCap.toDouble(), napCapMin)
                    val forced = isoD(msD(last.at) + cap * MINd)
                    var capped = last.copy(last = true, maxMinutes = cap.toLong(), wakeBy = forced)
                    if (capped.minutes!! > cap) {
                        capped = capped.copy(end = forced, minutes = cap.toLong())
                        t = msD(forced)
                    }
                    plan[plan.size - 1] = capped
                }
                val bed = clamp(t + row.wwMax * MINd, earliest, latest)

                val bedAt: Double
                // Toddler no-nap handling applies only before the first nap after a night wake.
                if (out.toddler && prior == 0 && lastWake.kind == "night") {
                    val earlier = clamp(bed - s.noNapEarlier.toDouble() * MINd, earliest, latest)
                    var freeAt = windowFor(0).first + msD(lastWake.end!!)
                    val block = s.quietMinutes.toDouble() * MINd
                    val noNapToday = out.noNapToday
                    // A marked no-nap day or nap mode "none" replaces the plan with one quiet
                    // block, which is kept only if it ends after now and before the earlier
                    // bedtime.
                    if (noNapToday != null || s.napMode == "none") {
                        plan.clear()
                        if (noNapToday != null) freeAt = msD(noNapToday.at)
                        val e = freeAt + block
                        if (e > nowD && e < earlier) {
                            plan.add(PlanItem("quiet", isoD(freeAt), null, isoD(e), jsRound(block / MINd)))
                            next = if (freeAt > nowD) Triple("quiet", freeAt, "age") else null
                        } else {
                            next = null
                        }
                        out = out.copy(noNapBedtime = isoD(earlier))
                        bedAt = earlier
                    } else {
                        // More than 45 minutes past the first window and over 30 minutes before
                        // the earlier bedtime, the nap is flagged as skipped.
                        if (nowD > freeAt + 45 * MINd && nowD < earlier - 30 * MINd) {
                            out = out.copy(ask = "noNap", noNapBedtime = isoD(earlier))
                        } else if (out.napTrend?.inBetween == true && plan.isNotEmpty() && plan[0].kind != "bedtime") {
                            plan[0] = plan[0].copy(maybe = true)
                            out = out.copy(maybeNap = true, noNapBedtime = isoD(earlier))
                        }
                        bedAt = bed
                    }
                } else {
                    bedAt = bed
                }

                // The reported bedtime is never earlier than now, and the second time is 25
                // minutes before the computed one.
                val bedtime = Bedtime(isoD(max(bedAt, nowD)), isoD(bedAt - 25 * MINd))
                plan.add(PlanItem("bedtime", bedtime.at, earliest = isoD(max(earliest, nowD)), latest = isoD(max(latest, nowD)), ifNoNap = if (out.maybeNap) out.noNapBedtime else null))

                // With no nap or quiet item ahead, the next event is bedtime, shown with a window
                // of plus or minus 15 minutes around a time no earlier than now.
                val nextItem = next ?: Triple("bedtime", bedAt, "age")
                val nextAt = max(nextItem.second, nowD)
                return out.copy(
                    next = Next(nextItem.first, isoD(nextAt), isoD(nextAt - WINDOW), isoD(nextAt + WINDOW), nextItem.third),
                    bedtime = bedtime,
                    plan = plan,
                )
            }
        }
    }
    // Reached for an ongoing night, for no finished sleeps, or for night mode after a night wake,
    // with only age, caps and toddler data filled in.
    return out
}
