/*
 * Offers ways to move the current start time back: fixed offsets of 5, 15 or 30 minutes, or a
 * clock time chosen in a dialog. Each choice goes to setStart along with the shared note and toast
 * states.
 */
package app.renridex

import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import app.renridex.core.Current
import app.renridex.core.local
import app.renridex.home.midnight
import app.renridex.home.time
import kotlinx.datetime.TimeZone

@Composable
internal fun TimePillsContent(
  start: Long,
  zone: TimeZone,
  cur: Current,
  context: Context,
  note: MutableState<String?>,
  toast: MutableState<Toast?>,
) {
  Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    Text("Forgot to tap Asleep? Move the start back.", style = body(14.5f, color = C.mut))
    // Each offset is converted to milliseconds (for example 15 min is 900,000 ms). The label shows
    // the resulting clock time, so it matches what setStart receives.
    listOf(5, 15, 30).forEach { m ->
      Pill("\u2212 $m min \u00b7 ${time(start - m * 60_000L, zone)}", false) {
        setStart(cur, zone, note, toast, start - m * 60_000L)
      }
    }
    Pill("Pick a time", false) { openTimePicker(start, zone, context, cur, note, toast) }
  }
}

internal fun openTimePicker(
  start: Long,
  zone: TimeZone,
  context: Context,
  cur: Current,
  note: MutableState<String?>,
  toast: MutableState<Toast?>,
) {
  // Seeds the dialog with the hour and minute of the current start, as local gives them for zone.
  val init = local(start, zone).time
  // The final false asks TimePickerDialog for a 12-hour view.
  TimePickerDialog(context, { _, h, m ->
    val ms = System.currentTimeMillis()
    // Places the picked time on today's date by adding minutes since midnight in ms; for example
    // 22:30 gives midnight + 1,350 × 60,000.
    val cand = midnight(ms, zone) + (h * 60 + m) * 60_000L
    // A picked time later than now means the previous day.
    setStart(cur, zone, note, toast, if (cand > ms) cand - 86_400_000L else cand)
  }, init.hour, init.minute, false).show()
}
