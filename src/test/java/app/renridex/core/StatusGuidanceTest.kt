/*
 * Checks the status built for a 190-day-old baby after one night. It covers the plan and nap alert
 * while awake in the morning, the wake-by time and alerts during a nap, and the evening default to
 * a night, which gives no plan. buildStatus takes the whole NapsData and a time, so each test sets
 * the sleeps and reads state, guidance and alerts from one result.
 */
package app.renridex.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** A baby of 190 days (5-6 months: wake windows 120-150 min) after a night of 19:00 to 06:30. */
class StatusGuidanceTest {
    private val settings = Settings(babyName = "Ana", birthDate = "2025-09-01")
    private val night = nap("n1", at("19:00", 9), at("06:30"), "night")

    @Test fun morningPlansNapsAndBedtimeWithTheNapAlert() {
        val st = buildStatus(NapsData(sleeps = listOf(night), settings = settings), at("07:00"), Z)
        assertEquals("awake" to iso(at("06:30")), st.state to st.since)
        val g = st.guidance!!
        // first window: 06:30 + 135 min; the third nap is cut to the 45 min last-nap cap
        assertEquals(Next("nap", iso(at("08:45")), iso(at("08:30")), iso(at("09:00")), "age"), g.next)
        val plan = g.plan!!
        assertEquals(listOf("nap", "nap", "nap", "bedtime"), plan.map { it.kind })
        assertEquals(listOf(iso(at("15:15")), iso(at("16:00")), 45L, true), plan[2].let { listOf(it.at, it.end, it.minutes, it.last) })
        assertEquals(Bedtime(iso(at("18:30")), iso(at("18:05"))), g.bedtime)
        // the nap alert falls due 10 minutes before the window opens
        assertEquals(listOf(Alert("nap:${iso(at("06:30"))}", "Ana's nap window opens in 10 min",
            "Awake 1h 50m. Any time from 8:30 am to 9:00 am fits.", iso(at("08:20")))), st.alerts)
    }

    @Test fun duringANapTheWakeByFollowsTheNapCap() {
        val d = NapsData(sleeps = listOf(night, nap("s1", at("08:50"), null)), settings = settings)
        val st = buildStatus(d, at("09:20"), Z)
        assertEquals("asleep" to "nap", st.state to st.current!!.kind)
        // 08:50 plus the 2-hour nap cap gives 10:50. The alert comes 15 minutes earlier, at 10:35.
        assertEquals(iso(at("10:50")) to "cap", st.guidance!!.wakeBy to st.guidance!!.wakeByWhy)
        assertEquals(Alert("wake:s1", "Start waking Ana soon", "Wake by 10:50 am so the nap stays under 2h.", iso(at("10:35"))), st.alerts.single())
        // a long-nap alert, when set, counts from the start plus the paused minutes
        val long = upcomingAlerts(st, Alerts(longNap = 90), at("09:20"), Z).single { it.key == "long:s1" }
        // This nap has no pauses, so 08:50 plus 90 minutes gives 10:20.
        assertEquals(iso(at("10:20")), long.at)
    }

    @Test fun eveningStartIsANightAndGivesNoPlan() {
        val d = NapsData(sleeps = listOf(night, nap("s1", at("13:00"), at("14:00"))), settings = settings)
        assertEquals("night", defaultKind(d, at("19:10"), Z))
        assertEquals("nap", defaultKind(d, at("15:00"), Z))
        // A start with no kind given at 19:10 takes the night default.
        val st = buildStatus(applyAction(d, j("""{"type":"start"}"""), at("19:10"), Z, ids()), at("20:00"), Z)
        assertEquals("asleep" to "night", st.state to st.current!!.kind)
        assertNull(st.guidance!!.plan)
        assertEquals(emptyList<Alert>(), st.alerts)
        // Only the 13:00 to 14:00 nap counts; the night started at 19:10 is not a nap.
        assertEquals(1 to 60L, st.today.naps to st.today.napMinutes)
    }
}
