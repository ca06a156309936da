/*
 * Pauses the sound service through its main handler whenever the system broadcasts that audio is
 * becoming noisy.
 */
package app.renridex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class NoisyReceiver(private val service: SoundService) : BroadcastReceiver() {
  override fun onReceive(ctx: Context, intent: Intent) {
    // Output is about to fall back to the speaker: pause.
    service.main.post(service::pause)
  }
}
