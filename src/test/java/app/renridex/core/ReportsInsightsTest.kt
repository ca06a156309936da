/*
 * Builds a regular week of sleeps and checks what the report, insights, patterns and comfort
 * messages derive from it. Each call gets the same sleeps, a fixed now and zone, so every expected
 * value can be traced from the listed times. A second set of nights, made only of short stretches,
 * checks that patterns still count those nights without giving a false-start finding.
 */
package app.renridex.core

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A regular week, 2026-03-03 to 03-09: nights 19:00 to 06:30, naps 09:00-10:00 and 13:00-14:30 in the crib. */
class ReportsInsightsTest {
    /**
     * Days 3 to 9 each give a 60-minute and a 90-minute crib nap, plus a night from 19:00 to 06:30
     * the next day, which is 690 minutes.
     */
    private val week = (3..9).flatMap { d ->
        listOf(
            Sleep("a$d", "nap", start = iso(at("09:00", d)), end = iso(at("10:00", d)), where = "crib"),
            Sleep("b$d", "nap", start = iso(at("13:00", d)), end = iso(at("14:30", d)), where = "crib"),
            nap("n$d", at("19:00", d), at("06:30", d + 1), "night"),
        )
    }
    private val now = at("12:00")

    @Test fun weekReport() {
        // Seven days ending on 2026-03-09 reach back to 2026-03-03.
        val r = buildReport(week, 7, "2026-03-09", now, Z)
        assertEquals("2026-03-03" to "2026-03-09", r.from to r.to)
        assertEquals(7, r.days.size)
        assertTrue(r.days.all { it.naps == 2 && it.napMinutes == 150L })
        val s = r.summary
        // Two naps a day of 60 and 90 minutes average 75 minutes, and the longest is 90.
        assertEquals(listOf(2.0, 75L, 90L), listOf(s.naps, s.napLength, s.longestNap))
        assertEquals("19:00" to "06:30", s.bedtime to s.wake)
        assertEquals(690L, s.nightAsleep)
        assertEquals(75L, (s.napLengthByWhere["crib"] as JsonObject)["minutes"]!!.jsonPrimitive.long)
        // nothing logged the week before, so no comparison
        assertNull(r.previous)
    }

    @Test fun insightsAndPatterns() {
        val ins = computeInsights(week, Settings(birthDate = "2025-09-01", dueDate = "2025-09-15"), now, Z)!!
        // 190 days from birth is 27 whole weeks. Counting from the due date, 14 days later, leaves
        // 176 days, or 25 weeks.
        assertEquals(27L to 25L, ins.ageWeeks to ins.adjustedWeeks)
        // fourteen nights up to yesterday, the logged week without wake-ups
        assertEquals(List(7) { null } + List(7) { 0 }, ins.nights.map { it.wakings })
        val naps = ins.patterns["naps"]!!.jsonObject
        // median of the last 7 days' naps: the 03-03 morning nap falls outside, so 90s outnumber 60s
        assertEquals(90L to 90L, naps["typical"]!!.jsonPrimitive.long to naps["target"]!!.jsonPrimitive.long)
        // Without a birth date no insights are given.
        assertNull(computeInsights(week, Settings(), now, Z))
    }

    @Test fun falseStartsWithoutALongStretchStillGiveAReport() {
        // a nap each day, then nights of 40 minutes asleep, 50 awake, and 80-minute stretches only
        val sleeps = (3..9).flatMap { d ->
            listOf(nap("a$d", at("13:00", d), at("14:00", d)), nap("f$d", at("19:00", d), at("19:40", d), "night")) +
                listOf("20:30", "22:30", "00:30", "02:30", "04:30").mapIndexed { i, t ->
                    val day = if (i < 2) d else d + 1
                    // Every stretch lasts 80 minutes. The first two fall on the evening's own date
                    // and the other three after midnight.
                    nap("s$d$i", at(t, day), at(t, day) + 80 * 60_000L, "night")
                }
        }
        val p = computePatterns(sleeps, 10.0, at("12:00"), Z, null)
        assertEquals(6L, p["nights"]!!.jsonPrimitive.long)
        assertTrue(p["findings"]!!.jsonArray.none { it.jsonObject["id"]!!.jsonPrimitive.content == "falseStart" })
    }

    /**
     * Fills the comfort context from the regular week. Only the state, its start, the current time
     * and the place change between calls; the other arguments stay fixed.
     */
    private fun ctx(state: String, since: Long, nowMs: Long, where: String? = null) =
        ComfortCtx(week, state, iso(since), false, where, false, nowMs, null, null, emptyList(), ComfortBaby("Ana"), 27.0, Z)

    @Test fun comfortSpeaksOnlyWhenSettlingRunsLong() {
        // Settling since 13:15 with now at 14:00 is 45 minutes, which gets a message. The same
        // settling from 13:50 is 10 minutes and gets none.
        val c = comfort(ctx("settling", at("13:15", 10), at("14:00", 10)))!!
        assertEquals("settle:${iso(at("13:15", 10))}:2", c.key)
        // Either of two texts may come back, so both are accepted.
        assertTrue(c.text, c.text.startsWith("45m of settling is hard work") || c.text.contains("doing everything right"))
        // Giving a place appends it to the key.
        assertTrue(comfort(ctx("settling", at("13:15", 10), at("14:00", 10), "car"))!!.key.endsWith(":2:car"))
        assertNull(comfort(ctx("settling", at("13:50", 10), at("14:00", 10))))
    }
}
