/*
 * Cancel button that closes the woke-earlier prompt by clearing its flag, recording nothing.
 */
package app.renridex

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun DismissWokeEarlier(wokeEarlier: MutableState<Boolean>) {
  TextButton(onClick = { wokeEarlier.value = false }) {
    Text("Cancel")
  }
}
