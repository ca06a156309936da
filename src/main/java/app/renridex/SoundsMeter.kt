/*
 * The sounds sheet's room meter and match views. Both listen through Loudness while they are shown
 * and show its reading with the user's trim added. The meter asks for the microphone first, can
 * turn a playing sound down when the room is over the advised level, and leads to the match view,
 * where the trim is nudged until the reading agrees with another sound meter.
 */
package app.renridex

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

@Composable
internal fun ColumnScope.MeterView(st: SoundState, prefs: SoundPrefs, onBack: () -> Unit, onMatch: () -> Unit) {
    // The microphone permission is checked once, when the view first composes; after that only the
    // launcher's answer in onMicAnswer changes this flag.
    val context = LocalContext.current
    val granted = remember {
        mutableStateOf(context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }
    // This becomes true only after a denied request, and it switches the prompt from asking for
    // the microphone to pointing at the phone's settings.
    val refused = remember { mutableStateOf(false) }
    // The reading stays null until the listener delivers its first value, so the large text shows
    // "Listening…" until then.
    val level = remember { mutableStateOf<Double?>(null) }
    val failed = remember { mutableStateOf(false) }
    // The stored trim is loaded once and is not changed in this view; the listener adds it to
    // every raw reading.
    val trim = remember { mutableStateOf(Loudness.trim(context)) }
    val sources = remember { mutableStateOf(false) }
    // The permission result arrives as a Boolean, and onMicAnswer stores it in both flags.
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { onMicAnswer(granted, refused, it) }
    // The microphone is on only while the reading shows; Try again starts it anew.
    if (granted.value && !failed.value) DisposableEffect(Unit) { startLoudnessListener(context, level, failed, trim, this) }
    BackRow("Room loudness", onBack)
    val db = level.value
    // The branches are tested in order, so a refusal outranks the plain request, and a microphone
    // failure shows only once permission is granted.
    when {
        !granted.value && refused.value ->
            Text("Renridex may not use the microphone. To measure the room, allow it in the phone's settings.", style = body(15f))
        !granted.value -> {
            Text("Renridex listens through the microphone to measure the room. Nothing is recorded or kept.", style = body(15f))
            MeterButton("Allow the microphone") { ask.launch(Manifest.permission.RECORD_AUDIO) }
        }
        // When failed becomes true, the listener's DisposableEffect leaves composition and its
        // onDispose stops Loudness. Try again clears the flag, the effect is composed afresh, and
        // listening restarts.
        failed.value -> {
            Text("The microphone isn't free right now.", style = body(15f, FontWeight.Medium, C.coral))
            MeterChip("Try again") { retryMeter(failed) }
        }
        else -> {
            // The reading is rounded for display, so 54.6 shows as "55 dB".
            Text(db?.let { "${it.roundToInt()} dB" } ?: "Listening…", style = num(56f))
            // The comparison is strict, so a reading exactly at Loudness.LIMIT counts as under the
            // advised level and is tinted mint.
            Text(
                if (db == null) "" else if (db > Loudness.LIMIT) "Louder than the ${Loudness.LIMIT} dB advised where a baby sleeps"
                else "Under the ${Loudness.LIMIT} dB advised where a baby sleeps",
                style = body(15f, FontWeight.Medium, if (db != null && db > Loudness.LIMIT) C.coral else C.mint),
            )
            // The turn-down button appears only when all three hold: a sound is playing, a reading
            // exists and that reading is over the limit.
            if (st.playing && db != null && db > Loudness.LIMIT) MeterButton("Turn the sound down") { turnSoundDown(st, db, prefs) }
            Row(Modifier.fillMaxWidth().clickable(onClick = onMatch).padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Match another meter", Modifier.weight(1f), style = body(15f, FontWeight.SemiBold))
                Canvas(Modifier.size(14.dp)) { drawMeterChevron(this) }
            }
        }
    }
    // The sources text and the chip toggle each other through one flag, so only one of the two
    // shows at a time.
    if (sources.value) {
        Sources()
        MeterChip("Got it") { dismissSources(sources) }
    } else {
        MeterChip("Why ${Loudness.LIMIT} dB?") { showSources(sources) }
    }
}

@Composable
internal fun ColumnScope.MatchView(onBack: () -> Unit) {
    val context = LocalContext.current
    val level = remember { mutableStateOf<Double?>(null) }
    val failed = remember { mutableStateOf(false) }
    val trim = remember { mutableStateOf(Loudness.trim(context)) }
    // Nudges start at 0, so the LaunchedEffect's first run writes nothing. Only a tap on a trim
    // chip raises the count and saves the trim.
    val nudges = remember { mutableIntStateOf(0) }
    // The listener reads trim.value on each callback, so a nudge shifts the very next reading
    // without restarting the microphone.
    DisposableEffect(Unit) { startLoudnessListener(context, level, failed, trim, this) }
    // Each nudge is kept as it is made.
    LaunchedEffect(nudges.intValue) { if (nudges.intValue > 0) Loudness.setTrim(context, trim.value) }
    BackRow("Match another meter", onBack)
    Text("Hold the phone beside a sound meter you trust and nudge this reading until the two agree.", style = body(15f))
    // Unlike MeterView, this view offers no retry, so a failure stays as "No reading" while the
    // view is shown.
    Text(if (failed.value) "No reading" else level.value?.let { "${it.roundToInt()} dB" } ?: "Listening…", style = num(56f))
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Both chips pass in the current trim and let the helper clamp it and count the nudge.
        MeterChip("− 1 dB") { decreaseTrim(trim.value, trim, nudges) }
        MeterChip("+ 1 dB") { increaseTrim(trim.value, trim, nudges) }
        val t = trim.value
        // The sign is spelled out by hand, so a trim of −3 shows as "Trim −3 dB" and a trim of 2
        // shows as "Trim +2 dB".
        Text(if (t == 0) "No trim" else "Trim ${if (t > 0) "+" else "−"}${Math.abs(t)} dB", style = body(14f, color = C.mut))
    }
    // Reset writes 0 to storage itself and does not bump nudges, so the LaunchedEffect does not
    // write a second time.
    if (trim.value != 0) MeterChip("Reset") { resetTrim(context) { trim.value = 0 } }
}

/** Where the advised level comes from. */
@Composable
internal fun Sources() = Text(
    "Hospital nurseries keep noise under ${Loudness.LIMIT} dB, and studies of infant sleep machines advise the same " +
        "where the baby sleeps: set the machine well away from the crib and far below its loudest.",
    style = body(13f, color = C.mut),
)

/**
 * This is the full-width filled action, at least 52dp tall.
 */
@Composable
internal fun MeterButton(text: String, onClick: () -> Unit) = Box(
    Modifier.fillMaxWidth().heightIn(min = 52.dp).background(C.moon, RoundedCornerShape(16.dp)).clickable(onClick = onClick),
    contentAlignment = Alignment.Center,
) { Text(text, style = num(17f, C.moonInk, 0f)) }

/**
 * This is the smaller outlined action, at least 36dp tall and only as wide as its text plus 14dp
 * on each side.
 */
@Composable
internal fun MeterChip(text: String, onClick: () -> Unit) = Box(
    Modifier.heightIn(min = 36.dp).border(1.5.dp, C.chipline, RoundedCornerShape(18.dp))
        .clickable(onClick = onClick).padding(horizontal = 14.dp),
    contentAlignment = Alignment.Center,
) { Text(text, style = body(14f, FontWeight.SemiBold)) }

/** A sub-view's title, with the chevron back. */
@Composable
internal fun BackRow(title: String, onBack: () -> Unit) = Row(
    Modifier.clickable(onClick = onBack).padding(vertical = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
) {
    // The back arrow is drawn as the forward chevron mirrored; see drawBackChevron.
    Canvas(Modifier.size(16.dp)) { drawBackChevron(this) }
    Text(title, style = num(24f))
}

/** Listens while the view shows; each reading comes back with the trim added. */
internal fun startLoudnessListener(
    c: Context, level: MutableState<Double?>, failed: MutableState<Boolean>, trim: MutableState<Int>, scope: DisposableEffectScope,
): DisposableEffectResult {
    // A null reading passes through ?.plus as null, so the trim is added only to real readings,
    // and a failure still reaches onLevel as null.
    Loudness.start(c) { onLevel(level, failed, it?.plus(trim.value)) }
    // Loudness is stopped when the effect leaves composition, whether the view closes or the
    // failed flag removes the effect.
    return scope.onDispose { Loudness.stop() }
}

/** A null reading means the microphone failed. */
internal fun onLevel(level: MutableState<Double?>, failed: MutableState<Boolean>, db: Double?) {
    // A failure leaves the last level in place, and the failed flag decides what is shown instead.
    if (db == null) failed.value = true else level.value = db
}

/** The microphone permission's answer. */
internal fun onMicAnswer(granted: MutableState<Boolean>, refused: MutableState<Boolean>, ok: Boolean) {
    // The two flags are always set as opposites, so a later grant also clears an earlier refusal.
    granted.value = ok
    refused.value = !ok
}

internal fun showSources(sources: MutableState<Boolean>) { sources.value = true }

internal fun dismissSources(sources: MutableState<Boolean>) { sources.value = false }

/**
 * Clearing the flag is enough to restart listening, because MeterView composes the listener effect
 * again once failed is false.
 */
internal fun retryMeter(failed: MutableState<Boolean>) { failed.value = false }

/** Turns a playing sound down for a room at [db]. */
internal fun turnSoundDown(st: SoundState, db: Double, prefs: SoundPrefs) {
    // The new volume is derived from the current volume and the room reading. It is saved to prefs
    // so the next startSound uses it, and it is sent to SoundService so the playing sound changes
    // now.
    val v = Loudness.volumeFor(st.volume, db)
    prefs.volume = v
    SoundService.volume(v)
}

internal fun decreaseTrim(t: Int, trim: MutableState<Int>, nudges: MutableIntState) {
    // The trim stays within −20..20 dB, so at −20 a further tap still writes −20. The nudge is
    // counted anyway, so the same value is saved again.
    trim.value = (t - 1).coerceIn(-20, 20)
    nudges.intValue++
}

internal fun increaseTrim(t: Int, trim: MutableState<Int>, nudges: MutableIntState) {
    // At +20 the value is clamped to stay at 20, but the nudge count still rises and the
    // LaunchedEffect saves it once more.
    trim.value = (t + 1).coerceIn(-20, 20)
    nudges.intValue++
}

/**
 * Storage is reset first; onChange then updates the caller's view state.
 */
internal fun resetTrim(c: Context, onChange: () -> Unit) {
    Loudness.setTrim(c, 0)
    onChange()
}

internal fun drawMeterChevron(d: DrawScope) = drawChevron(d)

/**
 * DrawScope.scale pivots on the canvas centre by default, so scaling x by −1 flips the chevron in
 * place to point the other way.
 */
internal fun drawBackChevron(d: DrawScope) = d.scale(-1f, 1f) { drawChevron(this) }
