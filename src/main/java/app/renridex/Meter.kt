/*
 * Reads 16-bit mono audio at 48 kHz on a background thread in 100 ms blocks, weights each sample
 * through AWeight and reports the block's mean square. The running field ties each loop to the
 * latest start, so stop or a new start ends an older thread at its next check.
 */
package app.renridex

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder

/** Live noise level via [AudioRecord]; emits the mean square of A-weighted samples about ten
 * times a second, or -1.0 when capture fails. */
object Meter {
  /**
   * A thread keeps looping only while this still refers to it; Volatile makes the write in stop
   * visible to that thread.
   */
  @Volatile
  private var running: Thread? = null

  /** Capture sample rate in Hz. A noise meter shouldn't apply AGC; use the UNPROCESSED source
   * when offered. */
  private const val RATE = 48000

  /** Start sampling; [onLevel] is called with the mean square of each A-weighted block, or -1.0
   * when recording can't start or fails. Calls stop() first. */
  @SuppressLint("MissingPermission")
  fun start(ctx: Context, onLevel: (Double) -> Unit) {
    // Clearing running first makes any earlier thread stop reporting once it sees the change.
    stop()
    val am = ctx.getSystemService(AudioManager::class.java)
    val unprocessed =
      am?.getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED) == "true"
    val source =
      if (unprocessed) MediaRecorder.AudioSource.UNPROCESSED
      else MediaRecorder.AudioSource.VOICE_RECOGNITION
    // The buffer is at least RATE / 5 * 2 = 19,200 bytes, which is 9,600 samples or 200 ms, twice
    // the read block.
    val minBuffer = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                                             AudioFormat.ENCODING_PCM_16BIT)
    val rec =
      try {
        AudioRecord(source, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    maxOf(minBuffer, RATE / 5 * 2))
      } catch (e: Exception) {
        null
      } ?: return onLevel(-1.0)
    // A negative minimum size or an uninitialized recorder both release the recorder and report
    // -1.0 instead of starting a thread.
    if (minBuffer <= 0 || rec.state != AudioRecord.STATE_INITIALIZED) {
      rec.release()
      return onLevel(-1.0)
    }
    val t = Thread { recordLevels(rec, onLevel) }
    running = t
    t.start()
  }

  /** The recording thread's loop: reads [rec] until stop() and hands each block's level to [onLevel]. */
  @JvmStatic
  fun recordLevels(rec: AudioRecord, onLevel: (Double) -> Unit) {
    val weight = AWeight(RATE)
    val pcm = ShortArray(4800) // 100 ms blocks at RATE
    try {
      rec.startRecording()
      while (running === Thread.currentThread()) {
        val n = rec.read(pcm, 0, pcm.size)
        // Zero or a negative error code from read reports -1.0 once and ends the loop.
        if (n <= 0) {
          onLevel(-1.0)
          break
        }
        var ss = 0.0
        for (i in 0 until n) {
          // Dividing by 32768 scales samples to [-1, 1), so levels are relative to full scale.
          val x = weight.next(pcm[i] / 32768.0)
          ss += x * x
        }
        // Rechecked after the block so a level computed after stop is dropped.
        if (running === Thread.currentThread()) onLevel(ss / n)
      }
    } catch (e: Exception) {
      onLevel(-1.0)
    } finally {
      // stop is wrapped because it can throw if recording never started; release always runs.
      runCatching { rec.stop() }
      rec.release()
    }
  }

  /**
   * Returns without waiting; the thread releases the recorder itself after its current read.
   */
  fun stop() {
    running = null
  }
}
