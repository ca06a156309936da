/*
 * Runs a foreground service that plays generated sleep sound through an AudioTrack on its own
 * thread, with a MediaSession and a media notification as controls. Intents from the companion's
 * play helper and the notification buttons arrive in onStartCommand. Session callbacks and audio
 * focus changes arrive on the main handler. Both paths lead to start, pause, resume or finish.
 * Main-thread code changes the volatile fields, and the Engine thread reads them on every buffer
 * to set its level. Finishing lets the engine fade to silence, and its exit closes the service.
 * Each change is copied into the shared state flow.
 */
package app.renridex

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Icon
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import android.media.AudioTrack
import android.media.MediaMetadata
import android.media.MediaRouter2
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings

import androidx.core.content.ContextCompat

import app.renridex.SoundServiceKt.clock
import app.renridex.home.time

import kotlin.math.exp

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SoundService : Service() {

  /**
   * Main-thread handler, shared with NoisyReceiver and PollRunnable. Timers, session callbacks and
   * focus callbacks all run here, so the service's state changes happen on one thread.
   */
  internal val main = Handler(Looper.getMainLooper())
  private val attrs: AudioAttributes = AudioAttributes.Builder()
    .setUsage(AudioAttributes.USAGE_MEDIA)
    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
    .build()

  private lateinit var session: MediaSession
  private lateinit var audio: AudioManager
  private var focus: AudioFocusRequest? = null
  /**
   * The current playback thread, or null when none runs. engineDone clears it only if the exiting
   * thread is still this one.
   */
  private var engine: Engine? = null
  /**
   * Set only when a transient focus loss paused live playback, so regaining focus resumes only
   * what focus took away.
   */
  private var resumeOnFocus = false
  /**
   * Volatile because the Engine thread reads it on each buffer and ignores the timer while paused.
   */
  @Volatile var paused = false
  /**
   * Once true, publish, pause, resume and status do nothing. Only start clears it again.
   */
  var finished = false

  @Volatile private var sound = "white"
  @Volatile private var volume = 0.4f
  /**
   * Length of the final fade before endsAt. It becomes WAKE_FADE_MS when the baby wakes, and that
   * value also selects the "Stopping, awake now" text.
   */
  @Volatile private var fadeMs = FADE_OUT_MS
  /**
   * Together with endsAt it gives the timer's total length. resume shifts both so that length
   * stays fixed.
   */
  private var startedAt = 0L
  /**
   * The timer's end in epoch ms, or 0 when there is no timer.
   */
  @Volatile private var endsAt = 0L
  /**
   * The milliseconds left on the timer at the moment of pausing. It rebuilds endsAt on resume and
   * gives the shown stop time while paused.
   */
  private var pausedLeft = 0L
  internal var untilWake = false
  /**
   * Records that the baby has been seen not awake, so an "awake" reading that was already current
   * at start does not stop the sound.
   */
  private var sawSleep = false
  /**
   * Epoch ms at which the turn-down begins, or 0 when it is off. The engine cuts the target by
   * DUCK times the elapsed share of DUCK_OVER_MS. One minute past duckAt the target is 0.75 of
   * normal, and from two minutes on it is 0.5.
   */
  @Volatile private var duckAt = 0L

  /**
   * A pause that lasts IDLE_STOP_MS (30 minutes) closes the service. The paused check skips the
   * close if playback has resumed.
   */
  private val idleStop =
    Runnable {
      if (paused) close()
    }

  private val poll = PollRunnable(this)

  private val noisy = NoisyReceiver(this)

  override fun onBind(intent: Intent?): IBinder? = null

  /**
   * Creates the session with its callbacks on the main handler and registers the becoming-noisy
   * receiver as not exported. It then records this instance as active so the companion helpers can
   * reach it.
   */
  override fun onCreate() {
    super.onCreate()
    audio = getSystemService(AudioManager::class.java)!!
    session =
      MediaSession(this, "Renridex sleep sounds").apply {
        setCallback(
          object : MediaSession.Callback() {
            override fun onPlay() = resume()

            override fun onPause() = pause()

            override fun onStop() = finish()

            override fun onCustomAction(action: String, extras: Bundle?) {
              if (action == CUSTOM_STOP) finish()
            }
          },
          main,
        )
        setSessionActivity(openApp())
        isActive = true
      }
    ContextCompat.registerReceiver(
      this,
      noisy,
      IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
      ContextCompat.RECEIVER_NOT_EXPORTED,
    )
    active = this
  }

  /**
   * Every command calls goForeground first, because the service is launched with
   * startForegroundService. A missing or unknown action, ACTION_STOP included, finishes playback.
   * START_NOT_STICKY stops the system from restarting the service with a null intent.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    goForeground()
    when (intent?.action) {
      // Missing extras keep the current sound and volume. Zero minutes means no timer.
      ACTION_PLAY ->
        start(
          intent.getStringExtra(EXTRA_SOUND) ?: sound,
          intent.getFloatExtra(EXTRA_VOLUME, volume),
          intent.getIntExtra(EXTRA_MINUTES, 0),
          intent.getBooleanExtra(EXTRA_UNTIL_WAKE, false),
        )
      ACTION_PAUSE -> pause()
      ACTION_RESUME -> resume()
      else -> finish()
    }
    return START_NOT_STICKY
  }

  /**
   * Tears everything down even if close never ran. It tells the engine to quit, drops pending
   * main-thread work, releases focus and the session, and clears active only if it still points
   * here.
   */
  override fun onDestroy() {
    engine?.quit()
    engine = null
    main.removeCallbacksAndMessages(null)
    // runCatching keeps an unregister failure from cutting the rest of the teardown short.
    runCatching { unregisterReceiver(noisy) }
    focus?.let { audio.abandonAudioFocusRequest(it) }
    session.isActive = false
    session.release()
    if (active === this) active = null
    notifyState()
    super.onDestroy()
  }

  /**
   * Resets playback state for a new request and reuses a live engine. An unknown sound falls back
   * to "white" and the level is clamped to 0..1. Example: minutes = 45 at time T gives endsAt = T +
   * 2,700,000.
   */
  private fun start(requested: String, level: Float, minutes: Int, wake: Boolean) {
    sound = if (Noise.known(requested)) requested else "white"
    volume = level.coerceIn(0f, 1f)
    val now = System.currentTimeMillis()
    startedAt = now
    fadeMs = FADE_OUT_MS
    endsAt = if (minutes > 0) now + minutes * 60_000L else 0L
    untilWake = wake
    val baby = BabyNow.of(Store.data.value)
    // If the baby is already not awake at start, the next "awake" reading can end an until-wake
    // session.
    sawSleep = baby != null && baby.state != "awake"
    // Turn-down is armed only while the baby is asleep and the preference is on. A pending duckAt
    // is kept rather than pushed back by another three minutes.
    duckAt =
      if (baby?.asleep == true && SoundPrefs(this).turnDown) duckAt.takeIf { it > 0 } ?: (now + DUCK_AFTER_MS) else 0L
    paused = false
    finished = false
    resumeOnFocus = false
    play()
    schedulePoll()
    publish()
  }

  /**
   * Removing the poll first keeps only one pending. A new poll is scheduled only in until-wake
   * mode.
   */
  private fun schedulePoll() {
    main.removeCallbacks(poll)
    if (untilWake) main.postDelayed(poll, POLL_MS)
  }

  /**
   * Focus is requested on every call. A live engine that was fading out is told to carry on, so no
   * second thread starts, and its level rises again from wherever it had fallen.
   */
  private fun play() {
    focus()
    engine?.takeIf { it.isAlive }?.let {
      it.stopping = false
      return
    }
    engine = Engine().also { it.start() }
  }

  /**
   * Reacts to new baby data arriving through onData. It turns the turn-down off while the baby is
   * awake and arms it when asleep. In until-wake mode, a wake after a seen sleep sets an 8-second
   * fade through endsAt, and the engine then counts it down to finish. The engine ignores the
   * timer while paused, so a paused service finishes at once.
   */
  fun status(baby: BabyNow?) {
    if (baby == null || finished) return
    if (!baby.asleep) {
      duckAt = 0
    } else if (duckAt == 0L && SoundPrefs(this).turnDown) {
      duckAt = System.currentTimeMillis() + DUCK_AFTER_MS
    }
    if (untilWake) {
      if (baby.state != "awake") {
        sawSleep = true
      } else if (sawSleep) {
        untilWake = false
        fadeMs = WAKE_FADE_MS
        endsAt = System.currentTimeMillis() + WAKE_FADE_MS
        if (paused) {
          finish()
          return
        }
      }
    }
    publish()
  }

  /**
   * Disabling cancels any pending or running turn-down at once, and the engine rises back to full
   * level. Enabling arms it only when nothing is armed and the baby is asleep now.
   */
  fun setTurnDown(enabled: Boolean) {
    if (!enabled) {
      duckAt = 0
      return
    }
    if (duckAt == 0L) {
      val baby = BabyNow.of(Store.data.value)
      if (baby?.asleep == true) duckAt = System.currentTimeMillis() + DUCK_AFTER_MS
    }
  }

  /**
   * The engine reads volume on each buffer, so the change is heard without a restart. Only the
   * state flow is refreshed here, not the notification.
   */
  fun setVolume(value: Float) {
    volume = value.coerceIn(0f, 1f)
    notifyState()
  }

  /**
   * The request is built once and reused, so close and onDestroy abandon the same request.
   * Permanent loss pauses with no auto-resume. Transient loss marks a resume only if playback was
   * live, so regaining focus never undoes a user's pause. setWillPauseWhenDucked(false) lets the
   * system lower the volume itself when it ducks.
   */
  private fun focus() {
    val request =
      focus ?: AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(attrs)
        .setWillPauseWhenDucked(false)
        .setOnAudioFocusChangeListener(
          OnAudioFocusChangeListener { change ->
            when (change) {
              AudioManager.AUDIOFOCUS_LOSS -> {
                resumeOnFocus = false
                pause()
              }
              AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (!paused) {
                resumeOnFocus = true
                pause()
              }
              AudioManager.AUDIOFOCUS_GAIN -> if (resumeOnFocus) {
                resumeOnFocus = false
                resume()
              }
            }
          },
          main,
        )
        .build()
        .also { focus = it }
    audio.requestAudioFocus(request)
  }

  /**
   * Freezes the timer's remaining time and makes the engine fade out; the engine exits once
   * silent. It then schedules idleStop, replacing any pending one instead of stacking them.
   */
  fun pause() {
    if (paused || finished) return
    paused = true
    // Example: with endsAt ten minutes away, pausedLeft becomes 600,000. A timer that has already
    // passed gives 0.
    if (endsAt > 0) pausedLeft = (endsAt - System.currentTimeMillis()).coerceAtLeast(0)
    engine?.stopping = true
    publish()
    main.removeCallbacks(idleStop)
    main.postDelayed(idleStop, IDLE_STOP_MS)
  }

  /**
   * Rebuilds the timer from pausedLeft and keeps its total length. Example: a 30-minute timer
   * paused with 10 minutes left and resumed at R gets endsAt = R + 10 min and startedAt = R − 20
   * min, so the session position goes on from 20 minutes.
   */
  private fun resume() {
    if (!paused || finished) return
    paused = false
    main.removeCallbacks(idleStop)
    val now = System.currentTimeMillis()
    if (endsAt > 0) {
      val length = endsAt - startedAt
      endsAt = now + pausedLeft
      startedAt = endsAt - length
    }
    play()
    publish()
  }

  /**
   * With a live engine this only marks the service finished and lets the engine fade. close then
   * runs from engineDone when the thread exits. With no live engine it closes at once.
   */
  fun finish() {
    if (finished) return
    finished = true
    paused = false
    engine?.takeIf { it.isAlive }?.let {
      it.stopping = true
      return
    }
    close()
  }

  /**
   * Final shutdown reached from idleStop, finish and engineDone. It stops the timers and the
   * engine, releases focus, removes the notification and stops the service. onDestroy still
   * releases the session afterwards.
   */
  fun close() {
    main.removeCallbacks(poll)
    main.removeCallbacks(idleStop)
    engine?.quit()
    engine = null
    focus?.let { audio.abandonAudioFocusRequest(it) }
    session.isActive = false
    stopForeground(STOP_FOREGROUND_REMOVE)
    stopSelf()
    if (active === this) active = null
    notifyState()
  }

  /**
   * Pushes the sound name, baby text, timer text and artwork to the session metadata, the playback
   * state and the notification, then refreshes the state flow.
   */
  private fun publish() {
    if (finished) return
    val baby = BabyNow.of(Store.data.value)
    val now = System.currentTimeMillis()
    val art = art(baby)
    session.setMetadata(
      MediaMetadata.Builder()
        .putString(MediaMetadata.METADATA_KEY_TITLE, Noise.name(sound))
        .putString(MediaMetadata.METADATA_KEY_ARTIST, line(baby))
        .putString(MediaMetadata.METADATA_KEY_ALBUM, timerLine() ?: "Renridex")
        .putBitmap(MediaMetadata.METADATA_KEY_ART, art)
        .apply { if (endsAt > 0) putLong(MediaMetadata.METADATA_KEY_DURATION, endsAt - startedAt) }
        .build(),
    )
    // Position is the elapsed timer time against the metadata duration. Example: a 30-minute timer
    // paused with 10 minutes left reports 20 minutes.
    val position =
      when {
        endsAt <= 0 -> PlaybackState.PLAYBACK_POSITION_UNKNOWN
        paused ->
          (endsAt - startedAt - pausedLeft).coerceAtLeast(0)
        else -> (now - startedAt).coerceAtLeast(0)
      }
    session.setPlaybackState(
      PlaybackState.Builder()
        .setActions(
          PlaybackState.ACTION_PLAY or PlaybackState.ACTION_PAUSE or
            PlaybackState.ACTION_STOP or PlaybackState.ACTION_PLAY_PAUSE,
        )
        .addCustomAction(
          PlaybackState.CustomAction.Builder(CUSTOM_STOP, "Stop", R.drawable.ic_stop).build(),
        )
        .setState(
          if (paused) PlaybackState.STATE_PAUSED else PlaybackState.STATE_PLAYING,
          position,
          if (paused) 0f else 1f,
        )
        .build(),
    )
    // A failed notify is swallowed so that the state flow still updates.
    runCatching { getSystemService(NotificationManager::class.java)!!.notify(NOTE_ID, note(baby, art)) }
    notifyState()
  }

  private fun goForeground() {
    ensureChannel()
    // Built without artwork argument, so note renders it itself.
    val notification = note(BabyNow.of(Store.data.value))
    // On API 29 and later the media-playback foreground type is passed.
    if (Build.VERSION.SDK_INT >= 29) {
      startForeground(NOTE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
    } else {
      startForeground(NOTE_ID, notification)
    }
  }

  private fun ensureChannel() {
    val manager = getSystemService(NotificationManager::class.java)!!
    // The channel is created only when missing, so repeated start commands leave it unchanged.
    if (manager.getNotificationChannel(CHANNEL) == null) {
      manager.createNotificationChannel(
        NotificationChannel(CHANNEL, "Sleep sounds", NotificationManager.IMPORTANCE_LOW).apply {
          description = "Controls while a sleep sound plays"
          setShowBadge(false)
        },
      )
    }
  }

  /**
   * The first action switches between Play and Pause to match paused. The compact view shows both
   * the toggle and Stop.
   */
  private fun note(baby: BabyNow?, art: Bitmap? = null): Notification {
    val toggle =
      if (paused) {
        Notification.Action.Builder(
          Icon.createWithResource(this, R.drawable.ic_play),
          "Play",
          command(ACTION_RESUME),
        )
      } else {
        Notification.Action.Builder(
          Icon.createWithResource(this, R.drawable.ic_pause),
          "Pause",
          command(ACTION_PAUSE),
        )
      }.build()
    val stop =
      Notification.Action.Builder(
        Icon.createWithResource(this, R.drawable.ic_stop),
        "Stop",
        command(ACTION_STOP),
      ).build()
    // The text is the baby line, then the timer line when there is one, joined by a middle dot.
    val parts = mutableListOf<String>()
    parts += line(baby)
    timerLine()?.let { parts += it }
    return Notification.Builder(this, CHANNEL)
      .setSmallIcon(R.drawable.ic_sound)
      .setContentTitle(Noise.name(sound))
      .setContentText(parts.joinToString(" · "))
      .setLargeIcon(art ?: art(baby))
      .setContentIntent(openApp())
      .setOngoing(true)
      .setShowWhen(false)
      .setVisibility(Notification.VISIBILITY_PUBLIC)
      .setCategory(Notification.CATEGORY_TRANSPORT)
      .addAction(toggle)
      .addAction(stop)
      .setStyle(Notification.MediaStyle().setMediaSession(session.sessionToken).setShowActionsInCompactView(0, 1))
      .build()
  }

  /**
   * Draws a 192-pixel square. The background colour depends on whether the baby is awake, and a
   * disc sits in the centre. When not awake, a second disc in the background colour overlaps it
   * off-centre and leaves a crescent.
   */
  private fun art(baby: BabyNow?): Bitmap {
    val size = 192
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val awake = baby?.state == "awake"
    val canvas = Canvas(bitmap)
    canvas.drawColor(if (awake) 0xFF35607FL.toInt() else 0xFF0E1A2BL.toInt())
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = 0xFFFFCB6BL.toInt()
    canvas.drawCircle(size / 2f, size / 2f, size * 0.26f, paint)
    if (!awake) {
      paint.color = 0xFF0E1A2BL.toInt()
      canvas.drawCircle(size * 0.60f, size * 0.42f, size * 0.22f, paint)
    }
    return bitmap
  }

  /**
   * Asleep shows the since and wake-by times when they are known. Settling shows "Paused" or
   * "Settling" since a time. Every other state reads "Awake", and no baby at all reads "Renridex".
   */
  private fun line(baby: BabyNow?): String =
    if (baby == null) {
      "Renridex"
    } else if (baby.asleep) {
      listOfNotNull(
        baby.since?.let { "Asleep since ${clock(it)}" } ?: "Asleep",
        baby.wakeBy?.let { "wake by ${clock(it)}" },
      ).joinToString(" · ")
    } else if (baby.state == "settling") {
      baby.since?.let { "${if (baby.paused) "Paused" else "Settling"} since ${clock(it)}" } ?: "Settling"
    } else {
      "Awake"
    }

  /**
   * The wake fade is told apart from an ordinary timer only by fadeMs equalling WAKE_FADE_MS.
   * While paused, the shown stop time is now plus the frozen remainder, so it moves later as the
   * pause goes on.
   */
  private fun timerLine(): String? =
    when {
      endsAt > 0 && fadeMs == WAKE_FADE_MS -> "Stopping, awake now"
      endsAt > 0 -> "Stops at ${time(if (paused) System.currentTimeMillis() + pausedLeft else endsAt, Store.zone)}"
      untilWake -> "Stops when awake"
      else -> null
    }

  /**
   * Each action uses its own hash as the request code.
   */
  private fun command(action: String): PendingIntent =
    PendingIntent.getService(
      this,
      action.hashCode(),
      Intent(this, SoundService::class.java).setAction(action),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

  private fun openApp(): PendingIntent =
    PendingIntent.getActivity(
      this,
      0,
      Intent(this, MainActivity::class.java),
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

  /**
   * An engine that has already been replaced is ignored. The service closes only if finish came
   * before the exit, so an engine that faded out for a pause leaves the service paused.
   */
  fun engineDone(done: Engine) {
    if (done === engine) {
      engine = null
      if (finished) close()
    }
  }

  /**
   * Posted to the main thread so snapshot reads the fields there and flow updates keep their
   * order.
   */
  private fun notifyState() {
    main.post { _state.value = snapshot() }
  }

  /**
   * Synthesises mono 16-bit audio at 44.1 kHz in blocks of 1024 samples. For each block it works
   * out a target level from stopping, volume, turn-down and timer. It then moves the played level
   * toward that target sample by sample.
   */
  inner class Engine : Thread("renridex-sound") {
    @Volatile private var quit = false

    @Volatile var stopping = false

    override fun run() {
      val rate = 44100
      val min = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
      val track =
        runCatching {
          AudioTrack.Builder()
            .setAudioAttributes(attrs)
            .setAudioFormat(
              AudioFormat.Builder()
                .setSampleRate(rate)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .build(),
            )
            .setBufferSizeInBytes(maxOf(min, rate / 2))
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
        }
          .getOrNull()
      // If the track cannot be built, the service is marked finished and engineDone closes it.
      if (track == null) {
        main.post {
          finished = true
          engineDone(this@Engine)
        }
        return
      }
      val size = 1024
      val buffer = ShortArray(size)
      // Crossfade step per sample: 1/6615, so changing the sound takes 0.15 s out and 0.15 s in.
      val step = 1.0 / (rate * 0.15)
      var gain = 1.0
      var rendered = 0.0
      var ended = false
      var kind = sound
      var source = Noise.voice(kind, rate)
      // One-pole smoothing factors with 0.8 s and 0.25 s time constants. The faster one applies
      // only when stopping and the level has to fall.
      val rise = 1 - exp(-1.0 / (rate * 0.80))
      val fallRate = 1 - exp(-1.0 / (rate * 0.25))
      track.play()
      try {
        while (!quit) {
          val now = System.currentTimeMillis()
          var target = if (stopping) 0.0 else Noise.level(volume)
          val duck = duckAt
          if (duck > 0 && now > duck) {
            target *= 1.0 - DUCK * (((now - duck).toDouble() / DUCK_OVER_MS).coerceAtMost(1.0))
          }
          val ends = endsAt
          // The timer is ignored while paused. The final fade scales the target linearly over the
          // last fadeMs. Example: with fadeMs at 20,000 and 5,000 ms left, the target is a quarter
          // of normal.
          if (ends > 0 && !paused) {
            val left = ends - now
            if (left > 0) ended = false
            if (left <= 0) {
              // finish is posted once per timer. Later blocks keep the target at zero until the
              // now-stopping engine reaches silence.
              if (!ended) {
                ended = true
                target = 0.0
                main.post { finish() }
              } else {
                target = 0.0
              }
            } else if (left < fadeMs) {
              target *= left.toDouble() / fadeMs
            }
          }
          val smoothing = if (target < rendered && stopping) fallRate else rise
          // Read once per block, so the whole block crossfades toward one sound.
          val wanted = sound
          for (i in 0 until size) {
            // Fade out the old sound, switch, then fade the new one in.
            if (wanted != kind) {
              gain -= step
              if (gain <= 0.0) {
                source = Noise.voice(wanted, rate)
                kind = wanted
                gain = 0.0
              }
            } else if (gain < 1.0) {
              gain = minOf(1.0, gain + step)
            }
            rendered += (target - rendered) * smoothing
            // Each sample is the source value times the smoothed level and the crossfade gain,
            // scaled to the 16-bit range.
            buffer[i] = (source.next() * rendered * gain * Short.MAX_VALUE).toInt().toShort()
          }
          var done = false
          // A negative write result is a track error and ends the thread.
          if (track.write(buffer, 0, buffer.size) < 0) done = true
          // A stopping fade ends the thread once the level drops below 0.0003 of full scale.
          if (stopping && rendered < 0.0003) done = true
          if (done) break
        }
      } finally {
        // Release errors are swallowed so that engineDone is always posted.
        runCatching {
          track.pause()
          track.flush()
          track.release()
        }
        main.post { engineDone(this@Engine) }
      }
    }

    /**
     * Ends the loop after the current block without any fade.
     */
    fun quit() {
      quit = true
    }
  }

  companion object {
    private const val ACTION_PLAY = "app.renridex.sound.PLAY"
    private const val ACTION_PAUSE = "app.renridex.sound.PAUSE"
    private const val ACTION_RESUME = "app.renridex.sound.RESUME"
    private const val ACTION_STOP = "app.renridex.sound.STOP"
    private const val EXTRA_SOUND = "sound"
    private const val EXTRA_VOLUME = "volume"
    private const val EXTRA_MINUTES = "minutes"
    private const val EXTRA_UNTIL_WAKE = "untilWake"
    private const val CUSTOM_STOP = "stop"
    private const val CHANNEL = "sleep_sounds"
    private const val NOTE_ID = 7
    private const val FADE_OUT_MS = 20_000L
    private const val WAKE_FADE_MS = 8000L
    private const val IDLE_STOP_MS = 30 * 60_000L
    internal const val POLL_MS = 60_000L
    private const val DUCK_AFTER_MS = 3 * 60_000L
    private const val DUCK_OVER_MS = 2 * 60_000L
    private const val DUCK = 0.5

    /**
     * The running instance, set in onCreate and cleared by close or onDestroy. The helpers below
     * post to the main thread before they use it.
     */
    @Volatile private var active: SoundService? = null

    val _state = MutableStateFlow(SoundState())

    val state: StateFlow<SoundState> = _state

    /**
     * With a paused timer, the reported end is now plus the frozen remainder. A missing or
     * finished service yields a default SoundState.
     */
    fun snapshot(): SoundState {
      val service = active
      if (service != null && !service.finished) {
        val ends =
          if (service.paused && service.endsAt > 0) {
            service.pausedLeft + System.currentTimeMillis()
          } else {
            service.endsAt
          }
        return SoundState(
          !service.paused,
          service.paused,
          service.sound,
          service.volume,
          ends,
          service.untilWake,
        )
      }
      return SoundState()
    }

    /**
     * Hands the latest store data to the running service on the main thread. It does nothing when
     * no service runs.
     */
    fun onData() {
      Handler(Looper.getMainLooper()).post { active?.status(BabyNow.of(Store.data.value)) }
    }

    fun play(ctx: Context, sound: String, volume: Float, minutes: Int, wake: Boolean) {
      val intent =
        Intent(ctx, SoundService::class.java)
          .setAction(ACTION_PLAY)
          .putExtra(EXTRA_SOUND, sound)
          .putExtra(EXTRA_VOLUME, volume)
          .putExtra(EXTRA_MINUTES, minutes)
          .putExtra(EXTRA_UNTIL_WAKE, wake)
      // The system expects startForeground soon after this, and onStartCommand calls it first.
      ctx.startForegroundService(intent)
    }

    fun stop() {
      Handler(Looper.getMainLooper()).post { active?.finish() }
    }

    fun volume(value: Float) {
      Handler(Looper.getMainLooper()).post { active?.setVolume(value) }
    }

    /**
     * The preference is saved even when no service runs, so the next start reads it.
     */
    fun turnDown(ctx: Context, enabled: Boolean) {
      SoundPrefs(ctx).turnDown = enabled
      Handler(Looper.getMainLooper()).post { active?.setTurnDown(enabled) }
    }

    /**
     * On API 34 and later it tries the system output switcher. If that fails or does not open, it
     * opens Bluetooth settings.
     */
    fun pickOutput(activity: Activity) {
      if (Build.VERSION.SDK_INT >= 34) {
        val opened = runCatching { MediaRouter2.getInstance(activity).showSystemOutputSwitcher() }.getOrNull() == true
        if (opened) return
      }
      runCatching { activity.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) }
    }

    /**
     * Takes the first connected Bluetooth, BLE, wired or USB output. A blank product name gives
     * "Speaker". No such device, or a failed lookup, gives "This phone".
     */
    fun outputName(ctx: Context): String {
      val audio = ctx.getSystemService(AudioManager::class.java)
      val wanted =
        setOf(
          AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
          AudioDeviceInfo.TYPE_BLE_SPEAKER,
          AudioDeviceInfo.TYPE_BLE_HEADSET,
          AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
          AudioDeviceInfo.TYPE_WIRED_HEADSET,
          AudioDeviceInfo.TYPE_USB_HEADSET,
        )
      val device =
        runCatching { audio!!.getDevices(AudioManager.GET_DEVICES_OUTPUTS).firstOrNull { it.type in wanted } }.getOrNull()
      return device?.productName?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: if (device != null) "Speaker" else "This phone"
    }
  }
}
