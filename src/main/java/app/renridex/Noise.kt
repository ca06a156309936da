/*
 * Synthesizes sleep sounds one sample at a time: voice(id, sr) builds a Voice, and each call to
 * its next() advances it by dt seconds and returns a clipped value in -1..1. Every voice draws its
 * randomness from rnd through w(), pink() and brown(), and keeps its own filter and timer state,
 * so each stream needs its own instance. The id picks both the generator and its GAIN trim. SOUNDS
 * lists the offered ids with display names, and level() turns a slider position into a volume,
 * e.g. 0.5 gives 0.25.
 */
package app.renridex

import kotlin.random.Random

// Procedurally generated sleep sounds: every voice synthesizes its samples from shaped noise.
object Noise {
    // Per-voice linear gain trim.
    private val GAIN = mapOf(
        "white" to 0.28, "pink" to 0.83, "brown" to 0.80, "rain" to 1.30,
        "waves" to 1.78, "shush" to 3.26, "heart" to 0.90, "fan" to 0.67
    )

    /**
     * Unknown ids get the generic label rather than null.
     */
    fun name(id: String) = SOUNDS.find { it.id == id }?.name ?: "Sleep sounds"

    fun known(id: String) = SOUNDS.any { it.id == id }

    data class Sound(val id: String, val name: String)

    val SOUNDS = listOf(
        Sound("white", "White noise"),
        Sound("pink", "Pink noise"),
        Sound("brown", "Brown noise"),
        Sound("rain", "Rain"),
        Sound("waves", "Ocean"),
        Sound("shush", "Shush"),
        Sound("heart", "Womb"),
        Sound("fan", "Fan"),
    )

    // Shared primitives -----------------------------------------------------

    private const val TAU = 2.0 * Math.PI

    // One-pole low-pass coefficient for the given cutoff frequency.
    internal fun coef(cutoff: Double, sr: Int) =
        1.0 - Math.exp(-TAU * cutoff / sr)

    /**
     * Hard limit applied to every voice's final sample after gain.
     */
    internal fun clip(x: Double) = if (x > 1) 1.0 else if (x < -1) -1.0 else x

    /** Squared volume curve for a slider position clamped to 0..1. */
    fun level(p: Float) = (p.coerceIn(0f, 1f).let { it * it }).toDouble()

    // A sound generator producing one sample per call to next().
    abstract class Voice(val sr: Int, val rnd: Random) {
        // Each call also advances the voice's own timers by dt.
        abstract fun next(): Double

        val dt = 1.0 / sr

        // All randomness goes through here, so pink() and brown() each consume one draw per call,
        // and a voice mixing both advances rnd twice per sample.
        fun w() = rnd.nextDouble() * 2 - 1

        // Pink filter state, held per instance.
        private var b0 = 0.0; private var b1 = 0.0; private var b2 = 0.0
        private var b3 = 0.0; private var b4 = 0.0; private var b5 = 0.0; private var b6 = 0.0
        // Sums six leaky integrators of the same white sample, each with its own decay rate, plus
        // a direct term. b6 carries this sample's extra term into the next sum, and 0.11 scales
        // the total down.
        fun pink(): Double {
            val w = w()
            b0 = 0.99886 * b0 + w * 0.0555179
            b1 = 0.99332 * b1 + w * 0.0750759
            b2 = 0.96900 * b2 + w * 0.1538520
            b3 = 0.86650 * b3 + w * 0.3104856
            b4 = 0.55000 * b4 + w * 0.5329522
            b5 = -0.7616 * b5 - w * 0.0168980
            val y = b0 + b1 + b2 + b3 + b4 + b5 + b6 + w * 0.5362
            b6 = w * 0.115926
            return y * 0.11
        }

        private var br = 0.0
        fun brown(): Double {
            // Dividing by 1.02 after each step pulls br back toward zero, so the random walk stays
            // bounded instead of drifting. The factor 3.5 then restores the level.
            br = (br + w() * 0.02) / 1.02
            return br * 3.5
        }
    }

    /**
     * Any id not matched below, including "white", falls to the white-noise branch. GAIN falls
     * back to 1.0 for ids it lacks.
     */
    fun voice(id: String, sr: Int, rnd: Random = Random.Default): Voice {
        val g = GAIN[id] ?: 1.0
        return when (id) {
            "pink" -> object : Voice(sr, rnd) {
                override fun next() = clip(pink() * g)
            }

            "brown" -> object : Voice(sr, rnd) {
                override fun next() = clip(brown() * g)
            }

            // Rain: filtered pink bed plus random droplets (about 45 per second).
            "rain" -> object : Voice(sr, rnd) {
                var drop = 0.0
                var prev = 0.0
                var lo = 0.0
                // At sr 44100 this is 1 - exp(-2π·500/44100) ≈ 0.069 per sample.
                val aLo = coef(500.0, sr)
                // Chance per sample of a new droplet, about 0.001 at 44.1 kHz.
                val rate = 45.0 / sr
                var decay = 0.0
                // A slow swell: a new target level every 2-6 s.
                var swell = 0.8
                var swellTo = 0.8
                // Starts at zero so the first next() picks a target at once.
                var swellLeft = 0
                override fun next(): Double {
                    if (--swellLeft <= 0) {
                        swellTo = 0.7 + rnd.nextDouble() * 0.3
                        swellLeft = Math.floor((2 + rnd.nextDouble() * 4) * sr).toInt()
                    }
                    swell += (swellTo - swell) * (1.0 / sr) // ~1 s slew to the target
                    val x = pink()
                    // lo tracks the band below 500 Hz, so x - lo below keeps only what lies above
                    // it.
                    lo += (x - lo) * aLo
                    if (rnd.nextDouble() < rate) {
                        // Taking the max stops a quieter new drop from cutting short a louder one
                        // that is still ringing.
                        drop = Math.max(drop, 0.15 + rnd.nextDouble() * rnd.nextDouble() * 0.85)
                        // Per-sample factor exp(-dt/τ) with τ = 0.002 + 0.006·rnd.nextDouble() seconds.
                        decay = Math.exp(-dt / (0.002 + rnd.nextDouble() * 0.006))
                    }
                    drop *= decay
                    val n = w()
                    // The difference of successive white samples tilts the droplet burst toward
                    // high frequencies.
                    val hiss = (n - prev) * drop
                    prev = n
                    return clip((hiss * 0.3 + (x - lo) * 1.1 * swell) * g)
                }
            }

            // Waves: swells roll in on their own period (7-12 s, re-drawn each cycle).
            "waves" -> object : Voice(sr, rnd) {
                var lp = 0.0
                var at = 0.0
                // The first cycle lasts 9 s before any redraw.
                var period = 9.0
                override fun next(): Double {
                    at += dt; if (at >= period) {
                        // at keeps its overshoot past the old period and is then measured against
                        // the new one.
                        at -= period; period = 7 + rnd.nextDouble() * 5
                    }
                    // Quarter-sine rise over the first 40% of the cycle and quarter-cosine fall
                    // over the remaining 60%. For example, at/period 0.2 gives sin(π/4) ≈ 0.71, so
                    // env is 0.5.
                    val shape = if (at / period < 0.4) Math.sin((at / period) / 0.4 * Math.PI / 2) else Math.cos(((at / period) - 0.4) / 0.6 * Math.PI / 2)
                    val env = shape * shape
                    val x = brown() * 0.6 + pink() * 0.4
                    // Cutoff runs from 250 Hz in the trough to 2450 Hz at the crest, and the
                    // coefficient is recomputed every sample.
                    val aLp = coef(250.0 + 2200.0 * env, sr) // surge opens the filter
                    lp += (x - lp) * aLp
                    // The trough never drops below 20% of the crest level.
                    return clip(lp * (0.2 + 0.8 * env) * g)
                }
            }

            // Shush: band-passed pink noise with a 1.5 s breathing envelope.
            "shush" -> object : Voice(sr, rnd) {
                var lo = 0.0
                var hi = 0.0
                val aLo = coef(1200.0, sr)
                val aHi = coef(6000.0, sr)
                var at = 0.0
                val period = 1.5
                override fun next(): Double {
                    at += dt; if (at >= period) at -= period
                    val p = at / period
                    // Rise over the first quarter, ease back down over the rest.
                    val s = if (p < 0.25) Math.sin(p / 0.25 * Math.PI / 2) else Math.cos((p - 0.25) / 0.75 * Math.PI / 2)
                    // env is 0.12 at p 0, peaks at 1.0 at p 0.25, and falls back to 0.12 as p
                    // nears 1.
                    val env = 0.12 + 0.88 * s * s
                    val x = pink()
                    lo += (x - lo) * aLo
                    // Low-passes x - lo, which is pink above 1200 Hz, at 6000 Hz, leaving the band
                    // between the two cutoffs.
                    hi += (x - lo - hi) * aHi
                    return clip(hi * env * g)
                }
            }

            // Womb: brown bed + a low double-thump pulse at 64 beats per minute.
            "heart" -> object : Voice(sr, rnd) {
                var bed = 0.0
                val aBed = coef(300.0, sr)
                var at = 0.0
                // 0.9375 s per beat.
                val period = 60.0 / 64.0

                fun thump(x: Double, hz: Double): Double {
                    // Negative x also returns silence, which keeps the delayed second thump off
                    // until 0.30 s into the beat.
                    if (x < 0.0 || x > 0.25) return 0.0
                    // Linear attack over 8 ms, then decay with a 50 ms time constant. At x = 0.05
                    // this gives e^-1 ≈ 0.37.
                    val a = Math.min(1.0, x / 0.008) * Math.exp(-x / 0.05)
                    return a * (Math.sin(TAU * hz * x) + 0.6 * Math.sin(2 * TAU * hz * x) +
                            0.3 * Math.sin(3 * TAU * hz * x))
                }

                override fun next(): Double {
                    at += dt; if (at >= period) at -= period
                    bed += (brown() - bed) * aBed
                    // Gaussian bump centred 0.15 s into the beat, lifting the bed from 0.7 up to
                    // 1.0.
                    val ebb = 0.7 + 0.3 * Math.exp(-((at - 0.15) * (at - 0.15)) / 0.02)
                    val y = bed * 1.2 * ebb + thump(at, 60.0) * 0.5 + thump(at - 0.30, 52.0) * 0.3
                    return clip(y * g)
                }
            }

            // Fan: low-passed hiss with a gentle wobble, brown rumble and a faint 110 Hz hum.
            "fan" -> object : Voice(sr, rnd) {
                var lo = 0.0
                val aLo = coef(900.0, sr)
                var t = 0.0
                override fun next(): Double {
                    // Wrapping keeps t small. 3600 s holds a whole number of 4 s wobble cycles and
                    // of 110 Hz hum cycles, so neither sine jumps at the wrap.
                    t += dt; if (t > 3600.0) t -= 3600.0
                    lo += (w() - lo) * aLo
                    // The wobble scales the hiss by ±5% at 0.25 Hz.
                    val air = brown() * 0.6 + lo * 1.4 * (1.0 + 0.05 * Math.sin(TAU * 0.25 * t))
                    val hum = 0.025 * Math.sin(TAU * 110.0 * t)
                    return clip((air + hum) * g)
                }
            }

            // White noise, also the fallback for unknown ids.
            else -> object : Voice(sr, rnd) {
                override fun next() = clip(w() * g)
            }
        }
    }
}
