/*
 * Holds a comfort entry as a key paired with its display text.
 */
package app.renridex.core

import kotlinx.datetime.TimeZone
import kotlin.math.floor
import kotlin.math.max

data class Comfort(
	val key: String,
	val text: String,
)

/*
 * Builds at most one short, calm note for a parent from a baby's sleep log, or null when nothing
 * fits. `comfort` sorts the sleeps, groups night sleeps into nights with `nightsOf`, and then
 * tries a fixed series of cases in order, returning the first that matches: a long settle, being
 * up in the night, a hard-won sleep, back asleep after several wake-ups, the morning after rough
 * nights, and a hard day of naps. Each note carries a key built from the state, and its text is
 * chosen by `pick` from a hash of an id, so the same state keeps showing the same line. A night
 * counts as rough when compared with a baseline averaged from at least three of the family's
 * earlier nights.
 */

/**
 * Comfort notes.
 *
 * Pure: same inputs in, same output out. One calm note at a time;
 * null means there is nothing to say right now.
 */

// Calendar date at `zone` for a timestamp, as "year-month-day"
private fun cDayKey(ms: Long, zone: TimeZone): String {
    // Month and day are not zero-padded, so these keys are only compared for equality and used as
    // seeds, never ordered.
    val c = local(ms, zone)
    return "${c.year}-${c.monthNumber}-${c.dayOfMonth}"
}

// Minutes as "38m", "2h" or "2h 15m"
private fun cdur(mins: Long): String {
    // Worked examples: 38 gives "38m"; 135 gives h=2 and m=15, so "2h 15m"; 120 gives "2h" with no
    // minutes part.
    if (mins < 60) return "${mins}m"
    val h = mins / 60
    val m = mins % 60
    return "${h}h" + if (m != 0L) " ${m}m" else ""
}

// Deterministic on the id (32-bit string hash), so the same state always
// shows the same line
private fun pick(lines: List<String>, id: String): String {
    var h = 0L
    // The mask keeps h below 2^32 and non-negative, so h % size is always a valid index. For
    // example, id "ab" gives 97 and then 97*31+98=3105, which picks index 1 of a two-line list.
    // Every caller passes at least one line.
    for (c in id) h = (h * 31 + c.code) and 0xFFFFFFFFL
    return lines[(h % lines.size).toInt()]
}

/**
 * Durations in milliseconds; NIGHT_GAP is three hours.
 */
private const val CDAY = 86_400_000L
private const val CHOUR = 3_600_000L
private const val CMIN = 60_000L
private const val NIGHT_GAP = 3 * CHOUR

private fun String.msOf(): Long = msOf(this)

// Minutes asleep in a sleep, minus its pauses; open ends count up to now
private fun asleepMin(s: Sleep, now: Long): Long {
    val end = s.end?.msOf() ?: now
    // An open pause also runs up to now, so time spent in a pause that is still going never counts
    // as asleep.
    val pauseMs = (s.pauses ?: emptyList()).sumOf { (it.end?.msOf() ?: now) - it.start.msOf() }
    // The clamp keeps the result at zero when the pauses add up to more than the sleep span.
    return max(0L, jsRound(((end - s.start.msOf() - pauseMs)).toDouble() / CMIN))
}

// Night sleeps that start less than NIGHT_GAP after the previous one ended
// merge into one broken night; a daytime sleep in between closes it
fun nightsOf(sleeps: List<Sleep>, now: Long): List<ComfortNight> {
    val nights = mutableListOf<ComfortNight>()
    // Sleeps are processed in start order so that each night sleep is compared with the night just
    // before it.
    for (s in sleeps.sortedBy { it.start.msOf() }) {
        val cur = nights.lastOrNull()
        if (s.kind == "night") {
            val curEnd = cur?.end
            // A new night starts when there is no night yet, a daytime sleep has closed the last
            // one, the last one is still open, or the gap is at least three hours. Example: a
            // segment ends at 23:00 and the next starts at 01:30; the gap is 150 minutes, which is
            // under 180, so both merge into one night.
            if (cur == null || cur.closed || curEnd == null ||
                s.start.msOf() - curEnd >= NIGHT_GAP
            ) {
                nights += ComfortNight(
                    arrayListOf(s), s.start.msOf(),
                    s.end?.msOf()
                )
                continue
            }
            // Each gap between merged segments adds to the night's awake minutes, 150 in the
            // example above.
            cur.awake += jsRound(((s.start.msOf() - curEnd)).toDouble() / CMIN)
            cur.segs += s
            // The end becomes null when this segment is still open, so the next night sleep will
            // start a new night.
            cur.end = s.end?.msOf()
        } else {
            // Any sleep that is not a night sleep seals the latest night. Before the first night
            // this does nothing.
            cur?.closed = true
        }
    }
    for (n in nights) {
        // A night with three segments has two wakings. The wake after the last segment is not
        // counted here; callers add one when the night has ended.
        n.wakings = max(0, n.segs.size - 1)
        n.asleep = n.segs.sumOf { asleepMin(it, now) }
    }
    return nights
}

private fun baseline(ns: List<ComfortNight>): Baseline? {
    // With fewer than three nights there is no baseline, and roughness falls back to a fixed
    // wake-up count.
    if (ns.size < 3) return null
    return Baseline(
        ns.sumOf { it.wakings.toDouble() } / ns.size,
        ns.sumOf { it.awake.toDouble() } / ns.size,
        ns.sumOf { it.asleep.toDouble() } / ns.size
    )
}

private fun roughness(n: ComfortNight, b: Baseline?): Rough? {
    if (b == null) {
        // Without a baseline, only four or more wakings make a night rough, and only the wakings
        // flag is set.
        return if (n.wakings >= 4) Rough(true, false, false) else null
    }
    // Each threshold has a fixed floor. For a baseline of 1.5 wakings, 20 awake minutes and 600
    // asleep minutes, a night is rough at 4 or more wakings (max(3, 3.5)), at 65 or more awake
    // minutes, or at 510 or fewer asleep minutes.
    val w = n.wakings >= max(3.0, b.wakings + 2)
    val a = n.awake >= max(60.0, b.awake + 45)
    val s = n.asleep <= b.asleep - 90
    return if (w || a || s) Rough(w, a, s) else null
}

// Who got up for each waking of a night: whoever ended a stretch, or else
// whoever started the next one; a finished night counts its last wake too
private fun wakeTally(n: ComfortNight): LinkedHashMap<String, Int> {
    val tally = LinkedHashMap<String, Int>()
    // Walks each gap between neighbouring segments. A night always has at least one segment,
    // because `nightsOf` creates it with one.
    for (i in 0 until n.segs.size - 1) {
        val who = n.segs[i].endBy ?: n.segs[i + 1].by
        if (who != null) {
            tally[who] = (tally[who] ?: 0) + 1
        }
    }
    val last = n.segs.last()
    val lastBy = last.endBy
    // The final wake is counted only for a night that has ended, which matches how `comfortTurns`
    // computes the total.
    if (n.end != null && lastBy != null) {
        tally[lastBy] = (tally[lastBy] ?: 0) + 1
    }
    return tally
}

/**
 * An unknown id yields the literal text "null".
 */
private fun comfortNameOf(parents: List<Parent>, id: String): String =
    parents.firstOrNull { it.id == id }?.name ?: "null"

// For two or more parents: a note on who has taken most of tonight's wake-ups
private fun comfortTurns(
    n: ComfortNight?,
    parents: List<Parent>,
    me: Parent?,
    partner: Parent?
): String {
    if (n == null || parents.size < 2) return ""
    val tally = wakeTally(n)
    // sortedByDescending is stable, so on a tie the parent first entered in the tally wins.
    val top = tally.entries.sortedByDescending { it.value }.firstOrNull() ?: return ""
    val id = top.key
    val count = top.value
    val total = n.wakings + if (n.end != null) 1 else 0
    // A note needs at least three wakes that make up at least 66% of the total. For example, 3 of
    // 4 passes (3 ≥ 2.64), but 3 of 5 does not (3 < 3.3).
    if (count < 3 || count < total * 0.66) return ""
    val who = comfortNameOf(parents, id)
    // Each result starts with a space because it is appended to another sentence.
    return when {
        me != null && id == me.id -> if (partner != null) " You've done $count of $total tonight. Maybe ${partner.name} takes the next one?" else " You've done $count of $total tonight. Let someone take the next one if you can."
        me != null -> " $who has done $count of $total tonight. This one's a gift to them."
        else -> " $who has done $count of $total tonight."
    }
}

// One calm note for the parent, or null. Roughness compares against the
// family's own recent nights.
fun comfort(ctx: ComfortCtx): Comfort? {
    // p is for use mid-sentence and P for the start of a sentence.
    val p = ctx.baby.name ?: "the baby"
    val P = ctx.baby.name ?: "The baby"
    val their = ctx.baby.their ?: "their"
    // nm is an optional ", name" suffix for the end of a sentence. you is the opening subject
    // with the parent's name when one is known.
    val nm = ctx.me?.let { ", ${it.name}" } ?: ""
    val you = ctx.me?.let { "${it.name}, you" } ?: "You"
    val today = cDayKey(ctx.now, ctx.zone)
    val hour = local(ctx.now, ctx.zone).hour
    val sleeps = ctx.sleeps.sortedBy { it.start.msOf() }
    val nights = nightsOf(sleeps, ctx.now)
    val night = nights.lastOrNull()
    val closedSleeps = sleeps.filter { it.end != null }
    val closedSleep = closedSleeps.lastOrNull()
    // The last night still counts as the current one while it is open, or
    // when the last finished sleep was a night sleep that ended less than
    // three hours ago and it is night now
    val nightWindow = if (night == null) null else when {
        // An open night always counts as the current one.
        night.end == null -> night
        // A finished nap or other sleep after the night means the night is over.
        closedSleep?.kind != "night" -> null
        // end is non-null here because the first branch took the open case. Example: the night
        // ended at 04:00 and it is now 05:30; that is 90 minutes and the hour is below 6, so the
        // window holds.
        ctx.now - night.end!! < 3 * CHOUR && (ctx.nightNow || hour < 6 || hour >= 19) -> night
        else -> null
    }
    // Null when there is no `since`, which rules out the settling case and makes the night case
    // rely on counts and hour.
    val mSinceWake = ctx.since?.let { jsRound(((ctx.now - it.msOf())).toDouble() / CMIN) }

    // Settling for 20 minutes or more: the longer it takes, the more the
    // lines turn to breaks, swaps and permission to stop
    if (ctx.state == "settling" && !ctx.paused && mSinceWake != null && mSinceWake >= 20) {
        // Night wording applies in the current night window or whenever the context reports night.
        val nightLater = nightWindow != null || ctx.nightNow
        val back = when {
            ctx.partner != null -> " or a swap with ${ctx.partner.name}"
            ctx.parents.size > 1 -> " or a swap"
            else -> ""
        }
        // 20–39 minutes is level 1, 40–59 is level 2 and 60 or more is level 3. For example, 45
        // minutes gives level 2.
        val level = if (mSinceWake >= 60) 3 else if (mSinceWake >= 40) 2 else 1
        val d = cdur(mSinceWake)
        // In the car the driver can't step away, so the lines say so
        if (ctx.where == "car") return Comfort("settle:${ctx.since}:$level:car", pick(listOf(
                "$d of crying in the car is hard to drive through$nm. If you can pull over safely, a minute's break helps. If not, it's okay for this to last until you arrive.",
                "Still unsettled after $d. Keep your eyes on the road; ${p} is safe and buckled in, and you're doing fine$nm.")
        , "${ctx.since}$level"))
        val pool = when {
            level == 3 -> if (nightLater) listOf(
                "An hour at this hour is exhausting$nm. ${if (ctx.partner != null) "Wake ${ctx.partner.name} if you can. " else ""}Dim, quiet and boring is all $p needs from you; sleep will come.",
                "It's been an hour. You're allowed to feel worn out. Keep it dark and slow, and tag out if anyone can take over."
            ) else listOf(
                "An hour of settling is exhausting$nm. If this nap isn't happening, it's fine to call it and try a little earlier next time. $P will still sleep today.",
                "$d in. Calling it is a fair choice: a short wake and an earlier next nap often works better than pushing on.")
            level == 2 -> listOf(
                "$d of settling is hard work$nm. It's fine to put $p down somewhere safe and step out for two minutes.",
                "$you're doing everything right. Some ${if (nightLater) "nights" else "naps"} just fight back. A fresh pair of arms${if (ctx.partner != null) " (${ctx.partner.name}?)" else ""} often helps.")
            else -> listOf(
                "Still settling after $d. That's tough$nm. A short break, a change of room$back can help.",
                "$d and counting. Some sleeps just take longer, and it isn't something you're doing wrong. A minute of quiet$back can reset things.",
                "Still going after $d. Slow breaths help both of you; $p can feel you calm down.")
        }
        // The key and seed include the level, so the note changes only when a new level is reached
        // and stays the same within a level.
        return Comfort("settle:${ctx.since}:$level", pick(pool, "${ctx.since}$level"))
    }

    // Up in the night during the current night: lines by how long it has
    // been, how many wake-ups so far and the hour
    if (ctx.state != "asleep" && !ctx.paused && nightWindow != null && (hour >= 19 || hour < 6) &&
        (ctx.nightNow || ctx.state == "settling")
    ) {
        // The count includes the current wake: an ended night with three segments gives 2+1=3, so
        // "Wake-up 3". An open night adds nothing.
        val n = nightWindow.wakings + if (nightWindow.end == null) 0 else 1
        val awakeLong = mSinceWake ?: 0L
        // Small hours run from 1 up to, but not including, 5.
        val small = hour >= 1 && hour < 5
        // The order decides which case wins: a long awake stretch first, then three or more wakes,
        // then the small hours, then a false start, then two or more. A first wake that fits none
        // of these returns null.
        val seeds = when {
            awakeLong >= 45 -> listOf(
                "A long one$nm. Some babies have a wide-awake stretch at night; keep it dark and dull and $p will tire again.",
                "${cdur(awakeLong)} up. This is the hard part, and you're doing it. Lights low, voice soft, no need to fix anything.")
            n >= 3 -> listOf(
                "Wake-up $n tonight. That's a lot$nm. You don't have to fix anything, just be there.",
                "Number $n. Rough nights are part of this age and they don't last. Be gentle with yourself$nm.",
                "$n wake-ups so far. Have a sip of water on the way back. You matter tonight too."
            )
            small -> listOf(
                "$hour am is the hardest hour. Whatever you're feeling right now is normal$nm.",
                "Middle of the night, and you showed up. That's the whole job$nm.",
                "Quiet and dim. $P just needs you nearby. You've got this$nm."
            )
            // A false start is the first wake within two hours of the night starting.
            n == 1 && ctx.now - nightWindow.start < 2 * CHOUR -> listOf(
                "Up again soon after bedtime. Lots of babies do a false start like this; it isn't a bedtime mistake$nm.",
                "A false start. Very common, and the next stretch is often the long one. You've got this$nm."
            )
            n >= 2 -> listOf(
                "Night wake-ups are normal at this age; nothing's gone wrong. You've got this$nm.",
                "Wake-up $n. Tap Bedtime once $p is back asleep, then back to bed for you$nm."
            )
            else -> return null
        }
        // The key changes once the wake reaches 45 minutes, so the long lines replace the earlier
        // ones. A note on who has done most wake-ups may be appended.
        return Comfort("night:${nightWindow.start}:$n:${if (awakeLong >= 45) "long" else ""}", pick(seeds, "$today$n${awakeLong >= 45}")
            + comfortTurns(nightWindow, ctx.parents, ctx.me, ctx.partner))
    }

    // This is the earliest open sleep in start order.
    val openS = sleeps.find { it.end == null }
    val how = if (openS == null) null else when {
        // The place is checked before the method, so being held or in a carrier wins over moving,
        // and moving counts only outside a bed or crib.
        openS.where == "held" || openS.where == "carrier" -> "holding"
        openS.where == "car" -> "car"
        openS.how == "moving" && openS.where != "bed" && openS.where != "crib" -> "moving"
        openS.where == "bed" || openS.where == "crib" -> "free"
        else -> "unknown"
    }
    // An explicit `them` wins. Otherwise the object pronoun comes from the possessive, for example
    // "his" gives "him", and anything else gives "them".
    val pron = ctx.baby.them ?: when (their) { "his" -> "him"; "her" -> "her"; else -> "them" }

    // Asleep within the last quarter hour after a settle of 20 minutes or
    // more; lines fit where the baby is sleeping
    run {
        if (ctx.state == "asleep" && openS != null && openS.settleAt != null) {
            // cost is the minutes from the start of settling to sleep, and stretch is the minutes
            // asleep so far. Example: settling began 25 minutes before sleep and 10 minutes have
            // passed since; 25 ≥ 20 and 10 ≤ 15, so a note shows. Once past 15 minutes it falls
            // through to later cases.
            val cost = jsRound(((openS.start.msOf() - openS.settleAt.msOf())).toDouble() / CMIN)
            val stretch = jsRound(((ctx.now - openS.start.msOf())).toDouble() / CMIN)
            if (cost >= 20 && stretch <= 15) {
                // A night sleep adds the lay-down line when holding and switches the bed or crib
                // lines to going to bed.
                val atNight = openS.kind == "night"
                val lines: List<String> = when (how) {
                    "holding" -> listOf(
                        "Asleep after ${cdur(cost)}. You did it$nm. Enjoy the snuggle and let your shoulders drop.",
                        "There it is. ${cdur(cost)} of patience paid off$nm. Settle in and breathe."
                    ) + if (atNight) listOf(
                        "$P is asleep on you after ${cdur(cost)}. If you start to nod off, lay $pron on $their back in $their own bed first."
                    ) else listOf()
                    "car" -> listOf("Asleep after ${cdur(cost)}. You did it$nm. Enjoy the quiet drive.")
                    "moving" -> listOf("Asleep after ${cdur(cost)}. You did it$nm. Enjoy the quiet stretch.")
                    "free" -> when {
                        atNight -> listOf(
                            "Asleep after ${cdur(cost)}. You did it$nm. Now get some sleep yourself.",
                            "There it is. ${cdur(cost)} of patience paid off$nm. Off to bed with you too."
                        )
                        else -> listOf(
                            "Asleep after ${cdur(cost)}. You did it$nm. Take a breath before anything else.",
                            "There it is. ${cdur(cost)} of patience paid off$nm. Sit down for a minute.",
                            "$P is asleep. That took ${cdur(cost)} and you stuck with it. Go get a snack."
                        )
                    }
                    else -> listOf(
                        "Asleep after ${cdur(cost)}. You did it$nm. Take a breath.",
                        "There it is. ${cdur(cost)} of patience paid off$nm."
                    )
                }
                // The key includes where the baby sleeps, so moving the baby gives a fresh note.
                return Comfort("won:${openS.id}:$how", pick(lines, openS.id))
            }
        }
    }

    // Back asleep at night, within half an hour, after two or more
    // wake-ups tonight
    if (ctx.state == "asleep" && openS != null && openS.kind == "night") {
        val n = nightWindow?.wakings ?: 0
        // This needs an existing night window, at least two wakings, night hours, and a current
        // segment that started under 30 minutes ago.
        if (nightWindow != null && n >= 2 && (hour >= 19 || hour < 6) && ctx.now - openS.start.msOf() < 30 * CMIN) {
            val msgs = when (how) {
                "holding" -> listOf(
                    "$n wake-ups so far tonight. Hang in there$nm. If you get drowsy, lay $p on $their back in $their own bed before you close your eyes."
                )
                "free" -> listOf(
                    "$n wake-ups so far tonight. Hang in there$nm, and get back to sleep yourself.",
                    "Back down after wake-up $n. Close your eyes too$nm; the phone can wait."
                )
                else -> listOf(
                    "$n wake-ups so far tonight. Hang in there$nm.",
                    "Back down after wake-up $n. Rest when you can$nm; the phone can wait."
                )
            }
            return Comfort("night-asleep:${nightWindow.start}:$n:$how",
                pick(msgs, "$today$n") + comfortTurns(nightWindow, ctx.parents, ctx.me, ctx.partner))
        }
    }

    // Only ended nights, oldest first, feed the morning checks.
    val closed = nights.filter { it.end != null }
    val lastNight = closed.lastOrNull()

    // The morning after: several rough nights running, else one rough night,
    // each judged against the family's recent nights
    if (lastNight != null && cDayKey(lastNight.end!!, ctx.zone) == today && hour in 6..15 && ctx.state == "awake") {
        // The baseline leaves out last night itself by identity, keeps only nights that ended in
        // the last 15 days, and then uses the latest ten of those.
        val baselineNights = closed.filter { it !== lastNight && it.end!! > ctx.now - 15 * CDAY }
        val b = baseline(baselineNights.takeLast(10))
        val lasts = closed.takeLast(4)
        val rough = lastNight.let { roughness(it, b) }
        // each of the last four nights against the nights before it
        val roughNights = lasts.filterIndexed { i, night ->
            val prior = closed.subList(0, max(0, closed.size - 4 + i))
            val priorBase = baseline(prior.takeLast(10))
            roughness(night, priorBase) != null
        }
        // A run needs exactly four ended nights, at least three of them rough, and last night
        // rough against the main baseline.
        if (lasts.size == 4 && roughNights.size >= 3 && rough != null) {
            val wk = ctx.ageWeeks
            // Applies from 12 weeks up to, but not including, 24, and floor shows 15.8 weeks as
            // 15.
            val milestone = if (wk != null && wk >= 12 && wk < 24) {
                "At ${floor(wk).toLong()} weeks this is very often the 4-month sleep change, and it passes."
            } else "Patches like this often come with a new skill or a growth spurt, and they pass."
            return Comfort("run:$today", pick(listOf(
                "That's ${roughNights.size} hard nights out of the last 4$nm. $milestone You're not doing anything wrong.",
                "A rough few nights in a row. $milestone Lower the bar for today; fed, safe and loved is plenty."
            ), today))
        }

        if (rough != null) {
            // The wake-up count shows when flagged or when there were at least three wakings.
            // Awake time is rounded to ten minutes, so 47 becomes jsRound(4.7)*10, shown as "50m".
            // Lost sleep is given only when awake time is not already mentioned and a baseline
            // exists.
            val parts = listOf(
                if (rough.wakings || lastNight.wakings >= 3) "${lastNight.wakings} wake-ups" else null,
                if (rough.awake) "about ${cdur(jsRound(((lastNight.awake).toDouble() / 10)) * 10)} awake" else null,
                if (rough.short && !rough.awake && b != null)
                    "about ${cdur(jsRound(((b.asleep - lastNight.asleep).toDouble() / 10)) * 10)} less sleep than usual" else null
            )
            val what = parts.filterNotNull().joinToString(" and ")
            val pals = ctx.partner?.let { " Maybe ${it.name} can take the first nap today?" }
                ?: " Take any help that's offered today."
            // The first letter is capitalised so the line can open a sentence.
            val lead = what.take(1).uppercase() + what.drop(1)
            return Comfort("rough:$today", pick(listOf(
                "Rough night: $what. Go easy on yourself today$nm. Rest when $p naps if you can; the chores can wait.",
                "Last night was a hard one ($what). One bad night doesn't undo anything.$pals",
                "$lead last night. You got through it$nm. Coffee, daylight and a slow morning are all allowed."
            ), today))
        }
    }

    // Naps since last night ended: several slow settles, or only short naps
    if (ctx.state == "awake" && hour in 6..18 && lastNight != null && cDayKey(lastNight.end!!, ctx.zone) == today) {
        // Only finished naps that started after last night ended are counted.
        val naps = closedSleeps.filter { it.kind == "nap" && it.start.msOf() > lastNight.end!! }
        // A nap is a slow settle when at least 20 minutes passed between settleAt and falling
        // asleep.
        val slowCount = naps.count { it.settleAt != null && it.start.msOf() - it.settleAt.msOf() >= 20 * CMIN }
        // Checked before short naps, so a day with both gets this note.
        if (slowCount >= 2) return Comfort("hardnaps:$today:$slowCount", pick(listOf(
            "$slowCount naps today took 20 minutes or more to settle. That's real effort$nm, and it counts.",
            "Naps have been hard work today. You kept at it$nm. Some days are just like this."
        ), "$today$slowCount"))
        // Two or more naps today, none of them 35 minutes asleep
        if (naps.size >= 2 && naps.all { asleepMin(it, ctx.now) < 35 }) {
            // Any nap of 35 minutes or more asleep blocks this note.
            return Comfort("shortnaps:$today:${naps.size}", pick(listOf(
                "Short naps today. That's very common at this age and not something you caused$nm. An earlier bedtime can cover the gap.",
                "${naps.size} short naps so far. Naps come and go in phases; tomorrow can be completely different."
            ), "$today${naps.size}"))
        }
    }
    // No case matched, so there is nothing to say.
    return null
}
