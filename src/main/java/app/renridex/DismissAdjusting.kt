/*
 * Cancel button for adjusting; setting adjusting to false ends that mode with no other change.
 */
package app.renridex

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DismissAdjusting(adjusting: MutableState<Boolean>) =
    TextButton(onClick = { adjusting.value = false }) { Text("Cancel") }
