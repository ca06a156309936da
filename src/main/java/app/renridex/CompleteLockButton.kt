/*
 * "Not now" button that finishes the prompt through lockDone with false, the same exit the turn-on
 * button takes when notifications are allowed.
 */
package app.renridex

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun CompleteLockButton(phone: SharedPreferences, context: Context,
                               askLock: MutableState<Boolean>) {
  TextButton(onClick = { lockDone(phone, context, askLock, false) }) {
    Text("Not now")
  }
}
