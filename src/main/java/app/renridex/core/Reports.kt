/*
 * Builds a sleep report for a run of calendar days, plus the run of equal length just before it.
 * buildReport drops sleeps that start after now and sorts the rest by start, then calls range once
 * for each run. range fills one DayAcc per day with overlap minutes, nap details and wake windows.
 * summarize reduces those accumulators and the run's nights to averages and groupings, which end
 * up in the Report. Day edges come from start-of-day instants in the given zone, so a day can be
 * longer or shorter than DAYM minutes.
 */
package app.renridex.core

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Minutes in a day.
private const val DAYM = 1440
// Longest gap (minutes) that still counts as a wake window.
private const val MAX_WAKE_WINDOW = 480
// Minutes a day needs logged to count in the summary averages.
private const val MIN_LOGGED = 240

/**
 * Expects three dash-separated integers in year, month, day order; fewer parts or a non-numeric
 * part throws.
 */
private fun parseYmd(s: String): LocalDate {
  val p = s.split("-").map { it.toInt() }
  return LocalDate(p[0], p[1], p[2])
}

private fun pad2(n: Long) = n.toString().padStart(2, '0')

/**
 * mod wraps the rounded minutes into 0 until DAYM, so averaged bedtimes pushed past midnight read
 * as clock times again: 1470 becomes 30, giving "00:30".
 */
private fun hhmmR(m: Double?): String? {
  if (m == null) return null
  val t = jsRound(m).mod(DAYM.toLong())
  return "${pad2(t / 60)}:${pad2(t % 60)}"
}

private fun rnd(x: Double?): Long? = x?.let { jsRound(it) }
// Round to 1 decimal place.
private fun rnd1(x: Double?): Double? = x?.let { jsRound(it * 10.0) / 10.0 }

private fun dayStart(date: LocalDate, zone: TimeZone): Long =
  date.atStartOfDayIn(zone).toEpochMilliseconds()

/**
 * Returns null rather than NaN when there is nothing to average, and that null flows through rnd,
 * rnd1 and hhmmR.
 */
private fun avgN(a: List<Double>): Double? =
  if (a.isEmpty()) null else a.sum() / a.size

// One accumulator per day of the range. A wake window is the gap from the previous sleep's end
// to a sleep starting that day; the gap between two consecutive night entries is skipped.
private fun range(
  sleeps: List<Sleep>, nights: List<Night>, fromDate: LocalDate,
  days: Int, now: Long, feeds: List<Feed>, zone: TimeZone,
): Range {
  val accs = ArrayList<DayAcc>()
  // Each day runs from its own local midnight to the next one, so the minutes of a sleep that
  // crosses midnight are split between two days.
  for (i in 0 until days) {
    val day = fromDate.plus(DatePeriod(days = i))
    val next = fromDate.plus(DatePeriod(days = i + 1))
    val s = dayStart(day, zone)
    val e = dayStart(next, zone)
    val acc = DayAcc(date = day.toString())
    // The previous-sleep tracking restarts for each day but walks every item, so a day's first
    // wake window can measure from a sleep that ended the day before.
    var prevEnd: Long? = null
    var prevKind: String? = null
    for (sleep in sleeps) {
      val start = msOf(sleep.start)
      // A sleep that is still open is treated as ending at now.
      val end = sleep.end?.let { msOf(it) } ?: now
      // ms of the sleep that falls inside the day, converted to minutes
      val overlapMin = asleepBetween(sleep, s, e, now) / 60_000.0
      acc.total += overlapMin
      if (sleep.kind == "nap") acc.nap += overlapMin else acc.night += overlapMin
      // Nap minutes are split by overlap, but a nap is counted, sized and placed only on the day
      // it starts.
      if (sleep.kind == "nap" && start >= s && start < e) {
        // Active nap time (asleep minus pauses).
        val napMin = asleepMs(sleep, now) / 60_000.0
        acc.naps += 1
        acc.napLengths.add(jsRound(napMin))
        acc.napStarts.add(localMinutes(start, zone))
        // Active nap minutes per location.
        val where = sleep.where ?: "unknown"
        acc.napWhere[where] = (acc.napWhere[where] ?: 0.0) + napMin
        // Only finished naps feed the per-location and per-method length averages.
        if (sleep.end != null) acc.napInfo.add(Triple(napMin, sleep.where, sleep.how))
      }
      if (start >= s && start < e && prevEnd != null &&
          !(sleep.kind == "night" && prevKind == "night")) {
        val ww = (start - prevEnd) / 60_000.0
        // A sleep ending at 13:00 followed by one starting at 15:30 records 150; gaps of zero or
        // less, or over 480, are dropped.
        if (ww > 0 && ww <= MAX_WAKE_WINDOW) acc.wakeWindows.add(jsRound(ww))
      }
      prevEnd = end
      prevKind = sleep.kind
    }
    accs.add(acc)
  }
  val from = fromDate.toString()
  val to = fromDate.plus(DatePeriod(days = days - 1)).toString()
  // Dates are compared as yyyy-mm-dd strings, whose text order matches calendar order.
  val rangeNights = nights.filter { it.date >= from && it.date <= to }
  return Range(from, to, accs, rangeNights,
    summarize(accs, rangeNights, dayKey(now, zone), feeds, zone))
}

// Averages over the counted days and complete nights of a range, the most common nap structure,
// nap minutes by location and method, and night feeds.
private fun summarize(
  days: List<DayAcc>, nights: List<Night>, today: String, feeds: List<Feed>, zone: TimeZone,
): ReportSummary {
  // Only days with at least MIN_LOGGED minutes logged count, and never today (still incomplete).
  val completeDays = days.filter { jsRound(it.total) >= MIN_LOGGED.toLong() && it.date != today }
  // Nights that are not complete are left out of every night average except bedtime.
  val completeNights = nights.filter { it.complete }
  val allNapLengths = completeDays.flatMap { day -> day.napLengths.map { it } }
  val allWakeWindows = completeDays.flatMap { day -> day.wakeWindows.map { it } }
  // Bedtimes before noon are past midnight, so they get +24h to average after the evening ones.
  val avgBedtimeMin = avgN(nights.map {
    val m = localMinutes(msOf(it.bedtime), zone)
    (if (m < 12 * 60) m + DAYM else m).toDouble()
  })
  val avgWakeMin = avgN(completeNights.map { localMinutes(msOf(it.wake!!), zone).toDouble() })

  // Group days by how many naps they had, take the most common count (ties go to fewer naps),
  // average each slot by position.
  // `slots` is the per-position accumulator: starts + lengths.
  class Slot(val starts: MutableList<Int> = mutableListOf(), val lengths: MutableList<Long> = mutableListOf())
  val napDays = completeDays.filter { it.napStarts.isNotEmpty() }
  val countTally = napDays.groupingBy { it.napStarts.size }.eachCount()
  // A tally of {2 naps: 3 days, 3 naps: 3 days} picks 2. With no nap days this is 0, so no day
  // matches below and there are no slots.
  val bestCount = countTally.entries.sortedWith(compareByDescending<Map.Entry<Int, Int>> { it.value }.thenBy { it.key }).firstOrNull()?.key ?: 0
  val slots = ArrayList<Slot>()
  completeDays.filter { it.napStarts.size == bestCount }.forEach { day ->
    day.napStarts.forEachIndexed { i, s ->
      while (slots.size <= i) slots.add(Slot())
      slots[i].starts.add(s)
      // napStarts and napLengths are always appended together, so index i refers to the same nap
      // in both lists.
      slots[i].lengths.add(day.napLengths[i])
    }
  }
  val napSlots = slots.mapIndexed { i, slot ->
    NapSlot(i + 1, slot.lengths.size,
            hhmmR(avgN(slot.starts.map { it.toDouble() })),
            rnd(avgN(slot.lengths.map { it.toDouble() })))
  }

  // Active nap minutes per location over the counted days, largest first.
  val whereMin = linkedMapOf<String, Double>()
  completeDays.forEach { it.napWhere.forEach { (k, v) -> whereMin[k] = (whereMin[k] ?: 0.0) + v } }
  // Sorts on rounded minutes; sortedByDescending is stable, so ties keep first-seen order.
  val whereSorted = whereMin.entries.map { Pair(it.key, jsRound(it.value)) }.sortedByDescending { it.second }

  // Night feeds: for complete nights with a feed on their bedtime or wake day, count the feeds
  // well inside the night and find the longest gap between feeds from 4h before bedtime to wake.
  val WINDOW = 4 * 3_600_000L
  // Feeds within 10 minutes of bedtime or wake are not counted as inside the night.
  val MARGIN = 600_000L
  val feedDays = feeds.map { dayKey(msOf(it.at), zone) }.toSet()
  // A night is kept when any feed falls on the local day of its bedtime or of its wake.
  val fedNights = completeNights.filter { n ->
    feedDays.contains(dayKey(msOf(n.bedtime), zone)) ||
      feedDays.contains(dayKey(msOf(n.wake!!), zone))
  }
  val nightFeeds = fedNights.map { n ->
    val ns = msOf(n.bedtime); val ne = msOf(n.wake!!)
    val insideCount = feeds.filter { msOf(it.at) > ns + MARGIN && msOf(it.at) < ne - MARGIN }.size
    val around = feeds.map { msOf(it.at) }.filter { it >= ns - WINDOW && it <= ne }.sorted()
    var gap: Double? = null
    // gap stays null when the window holds fewer than two feeds, and such nights drop out of the
    // gap averages.
    for (i in 1 until around.size) gap = maxOf(gap ?: 0.0, (around[i] - around[i - 1]).toDouble() / 60_000)
    Pair(insideCount, gap)
  }
  val gaps = nightFeeds.mapNotNull { it.second }

  // Average active nap length and nap count per location (0) or per method (1), longest first.
  fun lenBy(field: Int): JsonObject {
    val byKey = linkedMapOf<String, MutableList<Double>>()
    for (day in completeDays)
      for (info in day.napInfo) {
        // Field 0 keys on location and any other value keys on method; null or empty keys are
        // skipped.
        val key = if (field == 0) info.second else info.third
        if (!key.isNullOrEmpty()) byKey.getOrPut(key) { ArrayList() }.add(info.first)
      }
    val rows = byKey.entries
      .map { Triple(it.key, rnd(avgN(it.value))!!, it.value.size) }
      .sortedByDescending { it.second }
    return buildJsonObject {
      for ((label, minutes, naps) in rows)
        put(label, buildJsonObject { put("minutes", minutes); put("naps", naps) })
    }
  }

  // Arguments are positional and must follow ReportSummary's constructor order. Totals are rounded
  // per day before they are averaged.
  return ReportSummary(
    completeDays.size,
    if (nightFeeds.isNotEmpty()) rnd1(avgN(nightFeeds.map { it.first.toDouble() })) else null,
    rnd(avgN(gaps)),
    gaps.maxOrNull()?.let { jsRound(it) },
    rnd(avgN(completeDays.map { jsRound(it.total).toDouble() })),
    rnd(avgN(completeDays.map { jsRound(it.nap).toDouble() })),
    rnd(avgN(completeDays.map { jsRound(it.night).toDouble() })),
    rnd1(avgN(completeDays.map { it.naps.toDouble() })),
    rnd(avgN(allNapLengths.map { it.toDouble() })),
    allNapLengths.maxOrNull(),
    rnd(avgN(allWakeWindows.map { it.toDouble() })),
    allWakeWindows.maxOrNull(),
    completeNights.size,
    hhmmR(avgBedtimeMin),
    hhmmR(avgWakeMin),
    rnd(avgN(completeNights.map { it.asleepMinutes.toDouble() })),
    rnd1(avgN(completeNights.map { it.wakings.toDouble() })),
    rnd(avgN(completeNights.map { it.longestMinutes.toDouble() })),
    completeNights.maxOfOrNull { it.longestMinutes },
    napSlots,
    lenBy(0),
    lenBy(1),
    buildJsonObject { for ((k, v) in whereSorted) put(k, v) },
  )
}

// Report for the `days` days ending on `end` (yyyy-mm-dd). The range of the same length just
// before it is included for comparison when it has at least half as many counted days.
fun buildReport(
  allSleeps: List<Sleep>, days: Int, end: String, now: Long, zone: TimeZone,
  feeds: List<Feed> = emptyList(),
): Report {
  // Sorting by start is needed because range's wake-window tracking assumes start order.
  val sleeps = allSleeps.filter { msOf(it.start) <= now }.sortedBy { msOf(it.start) }
  val nights = groupNights(sleeps, now, zone)
  val endDate = parseYmd(end)
  // With days = 7 the run covers the end day and the six days before it; the previous run covers
  // the seven days before that.
  val startDate = endDate.plus(DatePeriod(days = -(days - 1)))
  val current = range(sleeps, nights, startDate, days, now, feeds, zone)
  // previous = preceding range of the same size
  val previous = range(sleeps, nights, startDate.plus(DatePeriod(days = -days)), days, now, feeds, zone)

  val rangeStart = dayStart(startDate, zone)
  val rangeEnd = dayStart(endDate.plus(DatePeriod(days = 1)), zone)
  // raw sleeps overlapping the range
  val rawSleeps = sleeps.filter {
    // Keeps sleeps that overlap the half-open span; an open sleep is taken to reach now.
    msOf(it.start) < rangeEnd && (it.end?.let { e -> msOf(e) } ?: now) > rangeStart
  }
  val firstSleep = sleeps.firstOrNull()
  return Report(
    current.from, current.to,
    firstSleep?.let { dayKey(msOf(it.start), zone) },
    current.summary,
    if (previous.summary.days == 0 ||
        previous.summary.days < current.summary.days / 2.0) null
    else previous.summary,
    current.days.map {
      ReportDay(it.date, jsRound(it.total),
                jsRound(it.nap), jsRound(it.night),
                it.naps, it.wakeWindows.toList())
    },
    current.nights,
    rawSleeps,
    feeds.filter { msOf(it.at) >= rangeStart && msOf(it.at) < rangeEnd })
}
