/*
 * Exercises applyDocAction, which takes a Doc and a JSON action and returns the next Doc or throws
 * ActionError. Actions are written as JSON text, times come from at in UTC, and ids come from a
 * counting IdSource, so the expected ids and minutes are fixed. One test walks the sleep, feed and
 * settings actions in order, and one checks each refusal message. One covers several children and
 * reading a version 1 single-child file.
 */
package app.renridex.core

import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test

/** Shared by the core tests: UTC, times on 2026-03-10, actions from JSON text, counting ids. */
internal val Z = TimeZone.UTC
/**
 * Formats the day and HH:mm into an ISO instant in UTC and converts it to epoch milliseconds.
 */
internal fun at(hhmm: String, day: Int = 10) = msOf("2026-03-%02dT%s:00Z".format(day, hhmm))
internal fun j(s: String): JsonObject = Json.parseToJsonElement(s).jsonObject
/**
 * Each id is the prefix, then "t", then a counter starting at 0 and shared across prefixes, so the
 * fourth id drawn overall, with prefix f_, is f_t3.
 */
internal fun ids(): IdSource { var n = 0; return IdSource { p, _ -> p + "t" + n++ } }
internal fun nap(id: String, from: Long, to: Long?, kind: String = "nap") = Sleep(id, kind, start = iso(from), end = to?.let(::iso))

class DocActionsTest {
    private val src = ids()
    // Every call in one test shares a single id counter and works in UTC.
    private fun Doc.run(a: String, now: Long) = applyDocAction(this, j(a), now, Z, src)
    // Sleeps of the default child, chosen by passing null to viewOf.
    private fun Doc.sleeps() = viewOf(this, null)!!.sleeps

    @Test fun startPauseResumeStopEditAddMergeDeleteRestoreFeedSettings() {
        var d = emptyDoc().run("""{"type":"start","where":"crib"}""", at("13:00"))
        // Starting at 13:00 gives a nap and records the where value as the last place.
        assertEquals("asleep" to "nap", stateOf(viewOf(d, null)!!) to d.sleeps()[0].kind)
        assertEquals("crib", viewOf(d, null)!!.settings.lastWhere)
        d = d.run("""{"type":"pause"}""", at("13:30"))
        assertEquals("settling", stateOf(viewOf(d, null)!!))
        d = d.run("""{"type":"resume"}""", at("13:40")).run("""{"type":"stop"}""", at("14:30"))
        val s = buildStatus(viewOf(d, null)!!, at("14:30"), Z)
        assertEquals("awake", s.state)
        // 13:00 to 14:30 is 90 minutes, less the 10-minute pause from 13:30 to 13:40, giving 80.
        assertEquals(80L, s.lastSleep!!.minutes)
        val id = d.sleeps()[0].id
        d = d.run("""{"type":"edit","id":"$id","patch":{"how":"rocked","note":"  ok  "}}""", at("15:00"))
        // The note comes back trimmed.
        assertEquals("rocked" to "ok", d.sleeps()[0].how to d.sleeps()[0].note)
        d = d.run("""{"type":"add","kind":"nap","start":"${iso(at("09:00"))}","end":"${iso(at("09:40"))}"}""", at("15:00"))
            .run("""{"type":"add","kind":"nap","start":"${iso(at("09:50"))}","end":"${iso(at("10:20"))}"}""", at("15:00"))
        val (a, b) = d.sleeps().take(2).map { it.id }
        // Joining 09:50–10:20 onto 09:00–09:40 leaves one sleep from 09:00 to 10:20 with the gap
        // kept as a pause. It keeps the id a, which the delete below removes.
        d = d.run("""{"type":"merge","id":"$b","with":"$a"}""", at("15:00"))
        val joined = d.sleeps()[0]
        assertEquals(listOf(Pause(iso(at("09:40")), iso(at("09:50")))), joined.pauses)
        assertEquals(iso(at("10:20")), joined.end)
        val gone = d.run("""{"type":"delete","id":"$a"}""", at("15:00"))
        assertEquals(1, gone.sleeps().size)
        val back = gone.run("""{"type":"restore","sleeps":[${napsJson.encodeToString(Sleep.serializer(), joined)}]}""", at("15:00"))
        assertEquals(d.sleeps(), back.sleeps())
        // A bottle of 120.6 ml is stored as 121, and the side is not kept.
        d = d.run("""{"type":"feed","kind":"bottle","ml":120.6,"side":"left"}""", at("15:10"))
        assertEquals(Feed("f_t3", iso(at("15:10")), "bottle", ml = 121), viewOf(d, null)!!.feeds.single())
        d = d.run("""{"type":"settings","patch":{"babyName":"  Ana   Lee ","parents":["Sam"],"feedUnit":"oz"}}""", at("15:10"))
        // Inner runs of spaces collapse to one and the ends are trimmed.
        assertEquals("Ana Lee", viewOf(d, null)!!.settings.babyName)
        // parents and the feed unit belong to the family, not the child
        assertEquals(listOf("Sam") to "oz", d.family.parents.map { it.name } to d.family.feedUnit)
        assertEquals(emptyList<Parent>(), d.children[0].data.settings.parents)
    }

    @Test fun eachActionRefusesBadInput() {
        val night = emptyDoc().run("""{"type":"start","kind":"night"}""", at("20:00"))
        val base = emptyDoc().run("""{"type":"add","kind":"nap","start":"${iso(at("09:00"))}","end":"${iso(at("10:00"))}"}""", at("12:00"))
            .run("""{"type":"add","kind":"night","start":"${iso(at("19:00", 9))}","end":"${iso(at("06:00"))}"}""", at("12:00"))
        val napId = base.sleeps().first { it.kind == "nap" }.id
        val nightId = base.sleeps().first { it.kind == "night" }.id
        // Each case holds the doc, the action and the exact ActionError message, and all run at
        // 20:30. That is why a stop at 21:00 lies in the future and a 05:00 start overlaps the
        // night from 19:00 to 06:00.
        listOf(
            Triple(base, """{"type":"start","where":"moon"}""", "Unknown place"),
            Triple(night, """{"type":"stop","at":"${iso(at("21:00"))}"}""", "Wake-up time can't be in the future"),
            Triple(night, """{"type":"pause"}""", "Only naps can be paused. At night, tap Woke up."),
            Triple(base, """{"type":"add","kind":"nap","start":"${iso(at("09:30"))}"}""", "End is required"),
            Triple(base, """{"type":"edit","id":"$napId","patch":{"start":"${iso(at("05:00"))}"}}""", "Overlaps another sleep"),
            Triple(base, """{"type":"merge","id":"$napId","with":"$nightId"}""", "Only naps can be joined"),
            Triple(base, """{"type":"delete","id":"nope"}""", "Sleep not found"),
            Triple(base, """{"type":"feed","kind":"juice"}""", "Say whether it was breast or bottle"),
            Triple(base, """{"type":"restore","sleeps":[{"id":"x","kind":"nap","start":"soon"}]}""", "Bad sleep to restore"),
            Triple(base, """{"type":"settings","patch":{"bedtimeEarliest":"19:45"}}""", "Bedtime window must start before it ends"),
            Triple(base, """{"type":"nap","child":"c_1"}""", "Unknown action"),
            Triple(base, """{"type":"stop","child":"c_9"}""", "Child not found"),
        ).forEach { (doc, a, msg) ->
            try { doc.run(a, at("20:30")); fail(a) } catch (e: ActionError) { assertEquals(a, msg, e.message) }
        }
    }

    @Test fun twoChildrenAddRemoveAndOldSingleChildFile() {
        val old = """{"version":1,"sleeps":[{"id":"s_1","kind":"nap","start":"${iso(at("09:00"))}","end":"${iso(at("10:00"))}"}],
            "settings":{"babyName":"Ana","birthDate":"2025-09-01","parents":[{"id":"p_1","name":"Sam"}],"feedUnit":"oz"}}"""
        // A version 1 file with top-level sleeps and settings reads as one child with id
        // FIRST_CHILD, its parents and feed unit lifted to the family.
        var d = parseDoc(old)
        assertEquals(listOf(FIRST_CHILD), d.children.map { it.id })
        assertEquals(listOf("Sam") to "oz", d.family.parents.map { it.name } to d.family.feedUnit)
        // The new child's name is trimmed, and with no birth date given it takes its twin's.
        d = d.run("""{"type":"childAdd","id":"c_bobby","name":" Bo ","sex":"boy","twinOf":"c_1"}""", at("11:00"))
        // Adding an existing id returns the same Doc instance unchanged.
        assertSame(d, d.run("""{"type":"childAdd","id":"c_bobby","name":"Bo"}""", at("11:00")))
        val bo = childList(d)[1]
        assertEquals(listOf("Bo", "boy", "2025-09-01", "c_1"), listOf(bo.name, bo.sex, bo.birthDate, bo.twinOf))
        d = d.run("""{"type":"start","child":"c_bobby"}""", at("11:30"))
        // Starting the second child leaves the first awake, and the second child's parents are
        // read from the family.
        assertEquals("asleep" to "awake", stateOf(viewOf(d, "c_bobby")!!) to stateOf(viewOf(d, null)!!))
        assertEquals("Sam", viewOf(d, "c_bobby")!!.settings.parents.single().name)
        // the stored shape reads back the same
        assertEquals(d, parseDoc(writeDoc(d)))
        d = d.run("""{"type":"childRemove","id":"c_1"}""", at("12:00"))
        // Removing a child clears twinOf on the remaining child, which named it as twin.
        assertNull(d.children.single().twinOf)
        try { d.run("""{"type":"childRemove","id":"c_bobby"}""", at("12:00")); fail() } catch (e: ActionError) {
            assertEquals("The only child can't be removed", e.message)
        }
    }
}
