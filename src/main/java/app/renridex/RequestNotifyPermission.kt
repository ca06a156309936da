/*
 * Turn-on button for notifications. If Notify.canNotify already holds, it finishes through
 * lockDone with true; otherwise it passes the POST_NOTIFICATIONS permission name to askPerm.launch.
 */
package app.renridex

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.activity.result.ActivityResultLauncher

@Composable
internal fun RequestNotifyPermission(
  context: Context, askPerm: ActivityResultLauncher<String>,
  phone: SharedPreferences, askLock: MutableState<Boolean>,
) {
  TextButton(onClick = { requestNotifyPermission(context, askPerm, phone, askLock) }) {
    Text("Turn on")
  }
}

internal fun requestNotifyPermission(
  context: Context, askPerm: ActivityResultLauncher<String>,
  phone: SharedPreferences, askLock: MutableState<Boolean>,
) {
  if (Notify.canNotify(context)) lockDone(phone, context, askLock, true)
  else askPerm.launch("android.permission.POST_NOTIFICATIONS")
}
