/*
 * Lists wake-up times a few minutes before now. Tapping one runs a stopAt action for the value in
 * me with that time in ISO form, then closes the woke-earlier prompt.
 */
package app.renridex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import app.renridex.core.iso
import app.renridex.home.time
import kotlinx.datetime.TimeZone

@Composable
internal fun WokeUpPills(
  now: Long,
  start: Long,
  zone: TimeZone,
  me: MutableState<String?>,
  note: MutableState<String?>,
  toast: MutableState<Toast?>,
  wokeEarlier: MutableState<Boolean>,
) {
  Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
    listOf(5, 10, 15, 20, 30, 45).forEach { m ->
      val t = now - m * 60_000L
      // Offsets landing before, or within one minute after, the start are left out. For example, a
      // start 12 minutes ago shows only 5 and 10.
      if (t > start + 60_000) {
        Pill("$m min ago \u00b7 ${time(t, zone)}", false) { logWokeUp(t, zone, me, note, toast, wokeEarlier) }
      }
    }
  }
}

internal fun logWokeUp(
  t: Long, zone: TimeZone, me: MutableState<String?>, note: MutableState<String?>,
  toast: MutableState<Toast?>, wokeEarlier: MutableState<Boolean>,
) {
  run(note, toast, Act.stopAt(me.value, iso(t)), "Woke up at ${time(t, zone)}")
  wokeEarlier.value = false
}
