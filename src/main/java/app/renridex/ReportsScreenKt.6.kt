/*
 * Helpers for the reports screen turn sleeps into tooltip text, a day's wake windows into an
 * average, two clock times into a spoken difference, and dates into thinned axis labels. A layout
 * modifier centres content measured without a width limit. None of them share state.
 */
package app.renridex

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.constrainWidth
import app.renridex.core.ReportDay
import app.renridex.core.Sleep
import app.renridex.core.msOf
import i0.d_2
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.ceil
import p3.F_2
import p3.v_2
import p3.x_2

private fun Double?.num1(): String {
    if (this == null) return "—"
    // Whole values print without a decimal part, so 3.0 gives "3" while 2.5 stays "2.5".
    return if (this == kotlin.math.floor(this)) this.toLong().toString() else this.toString()
}

private fun Sleep.spanText(clock: F_2): String =
    "${time(start, clock)} – ${end?.let { time(it, clock) } ?: "now"}"

/** Tooltip text for one sleep: kind, length, time span and, if set, where it happened. */
internal fun Sleep.sleepTip(now: Long, clock: F_2): String {
    // The length is the milliseconds from start to endMs(now), divided by 60000 to give minutes.
    val len = dur((endMs(now) - msOf(start)).toDouble() / 60000)
    // A known place is swapped for its label and an unlisted one is kept as written. A missing
    // place adds no line.
    val where = where?.let { WHERE_LABEL[it] ?: it }?.let { "\n$it" } ?: ""
    return "${kindName()} · $len\n${spanText(clock)}$where"
}

private val WHERE_LABEL = mapOf(
    "bed" to "Bed", "crib" to "Crib", "held" to "Held",
    "carrier" to "Carrier", "car" to "Car", "unknown" to "Not set",
)

/** Average wake window for one day, or null when the day has none. */
fun ReportDay.wakeAvg(): Double? = if (wakeWindows.isEmpty()) null else wakeWindows.average()

// --- Formatting helpers ---

private fun timeDelta(a: String, b: String, minuteOfDay: Boolean): String {
    var ma = clockMin(a) ?: return ""
    var mb = clockMin(b) ?: return ""
    if (minuteOfDay) { // treat anything before noon as after midnight
        // Times before noon move a day later. So 00:30 (30) becomes 1470 and, against 23:00
        // (1380), gives a diff of 90, reported as later.
        if (ma < 720) ma += 1440
        if (mb < 720) mb += 1440
    }
    val diff = ma - mb
    // Gaps under five minutes either way count as the same.
    if (kotlin.math.abs(diff) < 5) return "about the same"
    return "${dur(kotlin.math.abs(diff).toLong())} " + if (diff > 0) "later" else "earlier"
}

/** Start of the day [s] as a millisecond timestamp. */
private fun startOf(s: String, clock: F_2): Long = d_2.t(v_2.a(x_2.Companion, s), clock).a()

/** The date [days] days after [s], as an ISO date. */
private fun shift(s: String, days: Int): String = date(s).plusDays(days.toLong()).toString()

/** Weekday abbreviation / full name for a date label. */
private fun wd(s: String, style: TextStyle = TextStyle.SHORT): String =
    date(s).dayOfWeek.getDisplayName(style, Locale.ENGLISH)

/** x-axis label: narrow weekday for a week or less, else month/day; thinned to about 8 across. */
private fun xLabel(s: String, i: Int, total: Int): String {
    // For 30 days the step is ceil(3.75) = 4, so only indices 0, 4, 8 and so on get labels. Up to
    // 8 days labels every day.
    val step = ceil(total / 8.0).toInt()
    if (i % step != 0) return ""
    if (total <= 7) return wd(s, TextStyle.NARROW)
    val d = date(s)
    return "${d.monthValue}/${d.dayOfMonth}"
}

/** Measures the content without a width limit and centres it in the width the constraints allow. */
private fun Modifier.wrapContentWidthUnbounded(): Modifier = layout { m, constraints ->
    val placeable = m.measure(constraints.copy(minWidth = 0, maxWidth = Int.MAX_VALUE))
    val width = constraints.constrainWidth(placeable.width)
    layout(width, placeable.height) {
        // When the content is wider than the allowed width, this offset is negative and the
        // content spills evenly past both sides.
        placeable.place((width - placeable.width) / 2, 0)
    }
}
