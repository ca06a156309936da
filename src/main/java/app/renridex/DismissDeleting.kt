/*
 * Cancel button for the delete prompt; setting deleting to null drops the pending sleep without
 * running anything.
 */
package app.renridex

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.renridex.core.Sleep

@Composable
internal fun DismissDeleting(deleting: MutableState<Sleep?>) =
    TextButton(onClick = { deleting.value = null }) { Text("Cancel") }
