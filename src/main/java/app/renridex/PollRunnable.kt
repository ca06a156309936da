/*
 * Reposts itself on the service's main handler every POLL_MS and starts a background sync each
 * time; it stops once until-wake ends or playback finishes.
 */
package app.renridex

import kotlin.concurrent.thread

internal class PollRunnable(private val service: SoundService) : Runnable {
  override fun run() {
    // While waiting for the wake, sync in the background once a minute.
    if (service.untilWake && !service.finished) {
      val context = service.applicationContext
      thread { Bridge.syncNow(context) }
      service.main.postDelayed(this, SoundService.POLL_MS)
    }
  }
}
