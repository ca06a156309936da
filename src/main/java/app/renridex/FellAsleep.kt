/*
 * Shows a sleep's start as a time of day, formatted by time with zone.
 */
package app.renridex

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.renridex.home.time
import kotlinx.datetime.TimeZone

@Composable
internal fun FellAsleep(start: Long, zone: TimeZone) =
    Text("Fell asleep at ${time(start, zone)}")
