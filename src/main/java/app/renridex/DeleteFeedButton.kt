/*
 * Confirm button that runs the feedDelete action for id with a "Feed deleted" message, then clears
 * feedDeleting to close the confirmation.
 */
package app.renridex

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DeleteFeedButton(
  id: String,
  note: MutableState<String?>,
  toast: MutableState<Toast?>,
  feedDeleting: MutableState<String?>,
) {
  TextButton(onClick = { deleteFeed(id, note, toast, feedDeleting) }) {
    Text("Delete")
  }
}

internal fun deleteFeed(id: String, note: MutableState<String?>, toast: MutableState<Toast?>, feedDeleting: MutableState<String?>) {
  run(note, toast, Act.feedDelete(id), "Feed deleted")
  feedDeleting.value = null
}
