/*
 * Turns raw meter amplitudes into smoothed dB readings that are posted to the main thread. It also
 * applies a threshold curve that lowers playback volume in a loud room. The trim is kept in the
 * "sounds" preferences and is clamped to ±20 both when it is written and when it is read.
 */
package app.renridex

import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlin.math.log10

/**
 * The Loudness Rule: meter amplitude to dB, its smoothing, the user's trim and
 * the volume curve above a threshold.
 */
object Loudness {
    const val FLOOR = 20.0
    private const val FULL_SCALE_DB = 112.0
    const val LIMIT = 50

    /** Amplitude to dB, never below [FLOOR]. */
    fun toDb(amp: Double): Double =
        if (amp > 0) Math.max(FLOOR, 10 * log10(amp) + FULL_SCALE_DB) else FLOOR

    fun trim(c: Context): Int =
        c.getSharedPreferences("sounds", Context.MODE_PRIVATE).getInt("meterTrim", 0).coerceIn(-20, 20)

    fun setTrim(c: Context, v: Int) {
        c.getSharedPreferences("sounds", Context.MODE_PRIVATE).edit().putInt("meterTrim", v.coerceIn(-20, 20)).apply()
    }

    /**
     * Volume for a room reading: unchanged up to [threshold]; above it the volume
     * falls by 10^(-excess/40), the excess capped at 12 dB, and never below 0.02.
     */
    fun volumeFor(volume: Float, db: Double, threshold: Double = 48.0): Float {
        if (db <= threshold) return volume
        // Example: volume 1.0 at 60 dB with threshold 48 gives an excess of 12 and a factor of
        // 10^-0.3, about 0.50; at 70 dB the 12 dB cap keeps the result at 0.50.
        return Math.max(0.02f, (Math.pow(10.0, -Math.min(12.0, db - threshold) / 40) * volume).toFloat())
    }

    /** Starts the meter. The level is a plain average over the first samples, then
     *  smoothed by 0.1; every third sample it is reported in dB on the main thread.
     *  A negative sample reports null. */
    fun start(c: Context, onReading: (Double?) -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        var level = 0.0
        var samples = 0
        Meter.start(c) { amp ->
            if (amp < 0) {
                // A negative sample skips both the level update and the sample count, so it never
                // enters the average.
                handler.post { onReading(null) }
                return@start
            }
            // Samples 1 to 9 keep an exact running mean, so the first sample sets the level
            // outright; from the tenth sample on, each new sample moves the level a tenth of the
            // way.
            level = if (++samples < 10) level + (amp - level) / samples
                    else level + (amp - level) * 0.1
            if (samples % 3 == 0) {
                val db = toDb(level)
                handler.post { onReading(db) }
            }
        }
    }

    fun stop() {
        Meter.stop()
    }

    /** 6 dB under the given level, but not below [FLOOR]. */
    fun asleepLevel(db: Double): Double = Math.max(FLOOR, db - 6)
}
