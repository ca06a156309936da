/*
 * Draws the report's sleep visuals in Compose: a per-day bar chart of total minutes, and a card
 * comparing average nap length by place and by how the baby fell asleep. BestChart reads per-key
 * minutes and nap counts from the summary's JSON maps, keeps only well-sampled rows and draws each
 * through BarRow, scaled so the longest gets a full bar. Card supplies the shared rounded
 * background and bottom gap. The dur and time helpers turn minutes and timestamps into display
 * text.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.renridex.core.ReportDay
import app.renridex.core.ReportSummary
import app.renridex.core.local
import app.renridex.core.msOf
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import p3.F_2

private const val MIN = 60000L

/**
 * Display labels for the summary's keys; keys missing here are shown raw in BestChart.
 */
private val WHERE_LABEL = mapOf("bed" to "Bed", "crib" to "Crib", "held" to "Held", "carrier" to "Carrier", "car" to "Car", "unknown" to "Not set")
private val HOW_LABEL = mapOf("own" to "Fell asleep alone", "feeding" to "Feeding", "rocked" to "Rocked", "held" to "Held", "patted" to "Patted", "moving" to "Moving")

/**
 * Rounds to whole minutes, then shows minutes alone under an hour, otherwise hours plus any
 * leftover minutes: 125.4 gives "2h 5m", 120 gives "2h", null gives a dash.
 */
private fun dur(min: Double?): String {
  if (min == null) return "—"
  val total = Math.round(min)
  if (total < 60) return "${total}m"
  val h = total / 60
  val m = total % 60
  return "${h}h" + (if (m != 0L) " ${m}m" else "")
}
/**
 * Converts the instant into the given zone's local time and formats only its hour and minute.
 */
private fun time(epoch: Long, tz: F_2): String {
  val p = local(epoch, tz)
  return ampm(p.d.hour, p.d.minute)
}
private fun asDouble(v: Long?): Double? = v?.toDouble()
/**
 * ISO strings are turned into epoch milliseconds first, then share the epoch path.
 */
private fun time(iso: String, tz: F_2): String = time(msOf(iso), tz)
private fun dur(min: Long?): String = dur(min?.toDouble())

@Composable private fun BarChart(data: List<ReportDay>, onDay: (ReportDay) -> Unit) {
  // A floor of 1080 minutes keeps short days from filling the chart and avoids dividing by zero on
  // empty data. If the longest day is 900 minutes, peak stays 1080 and a 540-minute day fills half
  // the height.
  val peak = maxOf(1080L, data.maxOfOrNull { it.totalMinutes } ?: 0L)
  // Ticks above the peak are dropped, and each is placed as a fraction down from the top. With
  // peak 1080, the 6h tick sits at 1 - 360/1080 ≈ 0.67, and 24h is left out.
  val ticks = listOf(0, 6, 12, 18, 24).filter { it * 60 <= peak }.map { (1f - (it * 60f) / peak) to "${it}h" }
  ChartCard(190.dp, ticks) {
    // One bar per day, scaled against the chart's peak.
    Row(
      modifier = Modifier.fillMaxSize(),
      verticalAlignment = Alignment.Bottom,
    ) {
      // Equal weights give every day the same width; tapping a bar hands that day to onDay.
      data.forEach { d ->
        Box(
          modifier = Modifier
            .weight(1f)
            .fillMaxHeight(d.totalMinutes / peak.toFloat())
            .clickable { onDay(d) }
            .background(C.nap),
        )
      }
    }
  }
}
@Composable private fun BarRow(label: String, fraction: Float, value: String, labelWidth: Dp, valueWidth: Dp) {
  Row(
    modifier = Modifier.padding(vertical = 3.dp),
    horizontalArrangement = Arrangement.spacedBy(10.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // A fixed-width, one-line label keeps the tracks lined up across rows.
    Text(label, modifier = Modifier.width(labelWidth), overflow = TextOverflow.Ellipsis, maxLines = 1, style = body(13f))
    // Track with the filled share on top.
    Box(
      modifier = Modifier
        .weight(1f)
        .height(10.dp)
        .clip(RoundedCornerShape(5.dp))
        .background(C.line),
    ) {
      // The share is clamped to 0..1 so it never spills past its track.
      Box(
        modifier = Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).fillMaxHeight()
          .clip(RoundedCornerShape(5.dp))
          .background(C.nap),
      )
    }
    Text(value, modifier = Modifier.width(valueWidth), textAlign = TextAlign.End, maxLines = 1, style = body(13f, F0.u_2.l))
  }
}
@Composable private fun BestChart(summary: ReportSummary, babyName: String?) {
  // Rows with two or more naps; null unless at least two such rows remain.
  fun part(by: JsonObject): List<Triple<String, Long, Int>>? {
    // Each entry must hold both "minutes" and "naps"; if either is missing, the !! throws.
    val r =
      by.entries.map { (k, v) ->
        Triple(k, v.jsonObject["minutes"]!!.jsonPrimitive.long, v.jsonObject["naps"]!!.jsonPrimitive.int)
      }.filter { it.third >= 2 }
    // One qualifying row alone gives no comparison, so it counts as none.
    return if (r.size >= 2) r else null
  }
  val here = part(summary.napLengthByWhere)
  val how = part(summary.napLengthByHow)
    // The whole card is skipped when neither grouping has enough data.
    if (here == null && how == null) return
    Card(
        contentModifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        Column {
            val name = if (babyName.isNullOrBlank()) "the baby" else babyName
            val sections = listOf(
                Triple("Average nap by place", here, WHERE_LABEL),
                Triple("Average nap by how $name fell asleep", how, HOW_LABEL),
            )
            // Tracks whether a title has been drawn, so the first shown section gets no top gap
            // even when the place section is skipped.
            var first = true
            for ((title, r, labels) in sections) {
                if (r == null) continue
                Text(
                    title,
                    modifier = Modifier.padding(
                        top = if (first) 0.dp else 14.dp,
                        bottom = 8.dp,
                    ),
                    style = body(14f, F0.u_2.l),
                )
                // Bars scale against the longest average, so 90 and 45 minutes draw at 1.0 and
                // 0.5.
                val max = r.maxOf { it.second }.toFloat()
                r.forEach { (key, minutes) ->
                    BarRow(labels[key] ?: key, minutes / max, dur(minutes), 96.dp, 56.dp)
                }
                first = false
            }
            Text(
                "Places and ways with 2 or more naps in this range.",
                modifier = Modifier.padding(top = 8.dp),
                style = body(13f, color = C.mut),
            )
        }
    }
}

/** --- compact section card --- */
@Composable
private fun Card(
  modifier: Modifier = Modifier,
  contentModifier: Modifier = Modifier,
  container: Color = C.card,
  content: @Composable () -> Unit,
) {
  // Padding before the background leaves the bottom gap outside the card; contentModifier comes
  // after, so its padding insets the content inside.
  Box(
    modifier = modifier
      .padding(bottom = 12.dp)
      .fillMaxWidth()
      .background(container, RoundedCornerShape(18.dp))
      .then(contentModifier),
  ) { content() }
}
