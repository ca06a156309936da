/*
 * Checks SoundService under Robolectric: a play request becomes a started service with a running
 * engine thread and a notification. Stop, or an audio-becoming-noisy broadcast, ends that thread.
 * Every Noise voice must yield bounded, audible samples. The engine thread is found by its name,
 * and the main looper is pumped by hand because the service reacts there.
 */
package app.renridex

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class SoundServiceTest {
  private val app = ApplicationProvider.getApplicationContext<Application>()

  /**
   * True while a live thread named renridex-sound exists anywhere in the JVM.
   */
  private fun engineRuns() = Thread.getAllStackTraces().keys.any { it.name == "renridex-sound" && it.isAlive }

  /** Runs the main looper until [done] holds, as the engine thread posts its exit there. */
  private fun until(done: () -> Boolean) {
    // Gives up after ten seconds, polling every 5 ms.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
      assertTrue("timed out", System.currentTimeMillis() < end)
      Thread.sleep(5)
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  /** The app's play helper sends the intent; the system then delivers it to the service. */
  private fun play(): ServiceController<SoundService> {
    SoundService.play(app, "rain", 0.5f, 0, false)
    // Takes the intent that SoundService.play queued, starts a fresh service with it under start
    // id 1, then drains the main looper.
    val intent = shadowOf(app).nextStartedService
    val controller = Robolectric.buildService(SoundService::class.java, intent).create().startCommand(0, 1)
    shadowOf(Looper.getMainLooper()).idle()
    return controller
  }

  @Test
  fun playsAndStops() {
    val service = play().get()
    assertEquals(SoundState(true, false, "rain", 0.5f, 0L, false), SoundService.state.value)
    assertTrue(engineRuns())
    val note = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    assertEquals("Rain", note.extras.getString(Notification.EXTRA_TITLE))

    SoundService.stop()
    // Stopping shows up as the service stopping itself, after which the state is back to the
    // default SoundState.
    until { shadowOf(service).isStoppedBySelf }
    assertFalse(engineRuns())
    assertEquals(SoundState(), SoundService.state.value)
  }

  @Test
  fun noisyBroadcastPauses() {
    val controller = play()
    app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    until { !engineRuns() }
    // The noisy broadcast flips the first two flags of the state but keeps the sound and volume.
    // The service stays started, so the test destroys it itself.
    assertEquals(SoundState(false, true, "rain", 0.5f, 0L, false), SoundService.state.value)
    assertFalse(shadowOf(controller.get()).isStoppedBySelf)
    controller.destroy()
  }

  @Test
  fun everySoundIsAudibleAndClipped() {
    for (s in Noise.SOUNDS) {
      // One second at 44100 Hz per sound with a fixed seed, so the samples repeat from run to run.
      val voice = Noise.voice(s.id, 44100, kotlin.random.Random(1))
      val samples = DoubleArray(44100) { voice.next() }
      assertTrue(s.id, samples.all { abs(it) <= 1.0 })
      // A mean square above 1e-4 means an RMS above 0.01 of full scale.
      assertTrue(s.id, samples.map { it * it }.average() > 1e-4)
    }
  }
}
