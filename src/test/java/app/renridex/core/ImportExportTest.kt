/*
 * Checks the Huckleberry CSV import and the CSV export. The import tests pass CSV text to
 * importHuckleberry and read back the sleeps, feeds, settings and counters it returns.
 * Re-importing that result shows that rows already present are skipped. The export test runs two
 * sleeps, the settings and a feed through sleepsCsv and matches the output column by column.
 */
package app.renridex.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class ImportExportTest {
    /**
     * The rows cover two night blocks 5 minutes apart, a quoted note holding a comma, a bottle
     * feed in ounces, a breastfeed with times on both sides, and a diaper row.
     */
    private val csv = """
        Type,Start,End,Duration,Start Condition,Start Location,End Condition,Notes
        Sleep,2026-03-09 19:05:00,2026-03-10 01:00:00,,,Crib,,
        Sleep,2026-03-10 01:05,2026-03-10 06:20,,,Crib,,
        Sleep,2026-03-10 09:00,2026-03-10 10:00,,,In arms,,"good, long"
        Feed,2026-03-10 07:00,2026-03-10 07:15,,Formula,Bottle,4 oz,
        Feed,2026-03-10 11:00,2026-03-10 11:15,,0:10L,Breast,0:05R,
        Diaper,2026-03-10 08:00,,,,,,
    """.trimIndent()

    @Test fun huckleberryBringsInSleepsAndFeeds() {
        val r = importHuckleberry(NapsData(), csv, Z, at("12:00"))
        // the two night blocks 5 minutes apart join as one split night
        assertEquals(listOf("night" to "crib", "nap" to "held"), r.data.sleeps.map { it.kind to it.where })
        assertEquals(iso(at("06:20")), r.data.sleeps[0].end)
        assertEquals("good, long", r.data.sleeps[1].note)
        // Each id is "hf_" plus the start time in base 36, so it depends only on the start. 4 oz
        // arrives as 118 ml. The breastfeed has time on both sides (0:10L, 0:05R), so its side is
        // both, and its 15 minutes run from start to end.
        assertEquals(listOf(Feed("hf_" + at("07:00").toString(36), iso(at("07:00")), "bottle", minutes = 15, ml = 118, note = "Formula"),
            Feed("hf_" + at("11:00").toString(36), iso(at("11:00")), "breast", side = "both", minutes = 15)), r.data.feeds)
        // Two sleeps after the merge, two feeds, one merged split and one skipped row, the diaper.
        assertEquals(listOf(2, 2, 1, 1), r.stats.let { listOf(it.imported, it.feeds, it.mergedSplits, it.skippedOther) })
        assertEquals("oz", r.data.settings.feedUnit)
        // a second import of the same file adds nothing
        val again = importHuckleberry(r.data, csv, Z, at("12:00"))
        assertEquals(listOf(0, 2, 0), listOf(again.added, again.skippedExisting, again.feedsAdded))
    }

    @Test fun breastfeedWithoutEndTakesItsLengthFromTheSideTimes() {
        // side times are minutes and seconds: 12:30 on the left is a 13-minute feed
        val r = importHuckleberry(NapsData(), "Type,Start,End,Start Condition,Start Location\nFeed,2026-03-10 11:00,,12:30L,Breast\n", Z, at("12:00"))
        assertEquals(listOf("left" to 13), r.data.feeds.map { it.side to it.minutes })
    }

    @Test fun fileWithoutSleepColumnsIsRefused() {
        try { importHuckleberry(NapsData(), "Date,Weight\n2026-03-10,6.1\n", Z, at("12:00")); fail() } catch (e: ImportError) {
            assertEquals("This file doesn't look like a Huckleberry export (no Type, Start and End columns)", e.message)
        }
        // A file that has the needed columns but only other row types is accepted and adds
        // nothing.
        val none = importHuckleberry(NapsData(), "Type,Start,End\nDiaper,2026-03-10 08:00,\n", Z, at("12:00"))
        assertEquals(0 to 0, none.added to none.feedsAdded)
    }

    @Test fun csvExport() {
        val settings = Settings(parents = listOf(Parent("p_1", "Sam")), feedUnit = "oz")
        val sleeps = listOf(Sleep("s1", "nap", settleAt = iso(at("08:50")), start = iso(at("09:00")), end = iso(at("10:30")),
            where = "crib", note = "a, \"b\"", by = "p_1", pauses = listOf(Pause(iso(at("09:40")), iso(at("09:55"))))),
            nap("s2", at("11:30"), null))
        val out = sleepsCsv(sleeps, settings, at("12:00"), Z, listOf(Feed("f1", iso(at("10:45")), "bottle", minutes = 10, ml = 120)))
        // The byte order mark is removed before splitting. A header plus one line each for the two
        // sleeps and the feed makes 4.
        val lines = out.removePrefix("\uFEFF").trim().lines()
        assertEquals(4, lines.size)
        // 09:00 to 10:30 is 90 minutes. Less the 15-minute pause, that gives 75 minutes asleep
        // (1:15). Settling from 08:50 adds 10.
        assertTrue(lines[1], lines[1].startsWith("Nap,2026-03-10 09:00,2026-03-10 10:30,1:15,75,15,2026-03-10 08:50,10,"))
        // The note's comma and quotes force quoting, with each inner quote doubled.
        assertTrue(lines[1], lines[1].contains("\"a, \"\"b\"\"\",Sam,"))
        // The feed ends 10 minutes after it starts, and 120 ml shows as 4.1 oz because the
        // settings use ounces.
        assertTrue(lines[2], lines[2].startsWith("Feed (bottle),2026-03-10 10:45,2026-03-10 10:55,") && lines[2].endsWith(",4.1 oz,10"))
        // An open nap is counted up to the time passed in: 11:30 to 12:00 is 30 minutes.
        assertTrue(lines[3], lines[3].startsWith("Nap,2026-03-10 11:30,still asleep,0:30,30,"))
    }
}
