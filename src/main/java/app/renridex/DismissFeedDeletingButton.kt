/*
 * Cancel button that closes the feed-delete confirmation by setting feedDeleting back to null,
 * leaving the feed untouched.
 */
package app.renridex

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DismissFeedDeletingButton(feedDeleting: MutableState<String?>) {
  TextButton(onClick = { feedDeleting.value = null }) {
    Text("Cancel")
  }
}
