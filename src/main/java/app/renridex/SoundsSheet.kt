/*
 * The sleep sounds sheet, opened from the dock's Sounds chip. SoundsSheetBody switches its body
 * between the player and the options (here) and the room meter and match views (SoundsMeter.kt).
 * Choices are kept in SoundPrefs and, while a sound plays, go on to SoundService at once; as
 * SoundPrefs is not Compose state, each change calls onChange to redraw.
 */
package app.renridex

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import app.renridex.home.time
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** When a sound stops by itself: the timer choices kept in SoundPrefs.timer. */
private val TIMERS = listOf("wake" to "When awake", "30" to "30 min", "60" to "1 hour", "off" to "Keep playing")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SoundsSheet(onClose: () -> Unit) {
    // Choices live in SoundPrefs, which is not Compose state, so the tick counter is what
    // SoundsSheetBody reads to redraw after each change.
    val context = LocalContext.current
    val prefs = remember { SoundPrefs(context) }
    // Playback state comes from SoundService as a StateFlow, so play, stop and timer changes made
    // by the service recompose the sheet.
    val st = SoundService.state.collectAsState()
    // The sheet opens on the player each time it is composed, because view is remembered only for
    // the life of the sheet.
    val view = remember { mutableStateOf("player") }
    val tick = remember { mutableIntStateOf(0) }
    // skipPartiallyExpanded makes the sheet open straight to full height, and SheetExpand later
    // brings it back to that height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // A new SoundsSheetBody is built on each recomposition and invoked at once with the sheet's
    // ColumnScope.
    ModalBottomSheet(
        onDismissRequest = { onSheetDismiss(scope, onClose, view, sheetState) },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 26.dp, topEnd = 26.dp),
        containerColor = C.card,
    ) { SoundsSheetBody(tick, prefs, view, st)(this) }
}

/** A dismissed sheet closes from the player; from another view it steps back to the player and comes up again. */
@OptIn(ExperimentalMaterial3Api::class)
internal fun onSheetDismiss(scope: CoroutineScope, onClose: () -> Unit, view: MutableState<String>, state: SheetState) {
    // On the player a dismissal really closes the sheet; onClose returns Unit, so the early return
    // ends the function.
    if (view.value == "player") return onClose()
    backToPlayer(view)
    // The step back to the player happens at once, while showing the sheet again is launched in
    // the sheet's scope, because SheetState.show() suspends until the animation ends.
    scope.launch { SheetExpand(state).run() }
}

/**
 * Setting this value is the whole navigation step, because SoundsSheetBody picks its view from it.
 */
internal fun backToPlayer(view: MutableState<String>) { view.value = "player" }

/** Plays the chosen sound with the chosen volume and timer. */
internal fun startSound(c: Context, prefs: SoundPrefs) =
    SoundService.play(c, prefs.sound, prefs.volume, prefs.timer.toIntOrNull() ?: 0, prefs.timer == "wake")

internal fun togglePlayback(st: SoundState, c: Context, prefs: SoundPrefs) {
    // A paused sound is not playing, so a tap while paused starts the chosen sound again through
    // startSound.
    if (st.playing) SoundService.stop() else startSound(c, prefs)
}

/** A sound tile: a playing sound changes over at once. */
internal fun pickSound(id: String, playing: Boolean, c: Context, prefs: SoundPrefs, onChange: () -> Unit) {
    // The choice is stored before playback restarts, so startSound reads the new sound. For
    // example, picking a tile mid-play restarts at once with that id and the saved volume and
    // timer.
    prefs.sound = id
    if (playing) startSound(c, prefs)
    onChange()
}

/** The options' timer choice: a playing sound goes on with the new timer. */
internal fun pickTimer(timer: String, playing: Boolean, c: Context, prefs: SoundPrefs, onChange: () -> Unit) {
    // For the timer, "30" and "60" parse to minutes. "wake" and "off" both parse to 0, and only
    // "wake" sets the until-awake flag in startSound.
    prefs.timer = timer
    if (playing) startSound(c, prefs)
    onChange()
}

internal fun onAutoStartChanged(prefs: SoundPrefs, onChange: () -> Unit, on: Boolean) {
    // This only records the choice; the switch description says the sound then starts when
    // Settling or Asleep is tapped.
    prefs.autoStart = on
    onChange()
}

internal fun setTurnDown(c: Context, onChange: () -> Unit, on: Boolean) {
    // The change goes through SoundService, while the switch reads prefs.turnDown; onChange then
    // redraws so that row re-reads it.
    SoundService.turnDown(c, on)
    onChange()
}

/** The system's output switcher, from the activity under the sheet's window. */
internal fun openOutputPicker(c: Context) {
    var a = c
    // The context is unwrapped one base context at a time until an Activity turns up, and the cast
    // below expects one to be found in that chain.
    while (a !is Activity && a is ContextWrapper) a = a.baseContext
    SoundService.pickOutput(a as Activity)
}

@Composable
internal fun Player(st: SoundState, prefs: SoundPrefs, onChange: () -> Unit, onMeter: () -> Unit, onOptions: () -> Unit) {
    val context = LocalContext.current
    // The slider position is its own float state, seeded once from prefs.volume, so it can move
    // smoothly while PlayerVolume handles saving.
    val volume = remember { mutableFloatStateOf(prefs.volume) }
    Column {
        Text("SLEEP SOUNDS", style = body(13f, FontWeight.Bold, C.mint, 0.06.em))
        Text(if (st.playing) "Playing" else if (st.paused) "Paused" else "Off", style = num(30f))
        // A running sound tells its own stop; otherwise the chosen timer.
        Text(
            when {
                // When stopped, the line shows the chosen timer's label; first() needs prefs.timer
                // to be one of the four TIMERS keys and throws on any other value.
                !st.playing -> "Timer: " + TIMERS.first { it.first == prefs.timer }.second
                // A known stop time is tested before the until-awake flag, so a sound with endsAt
                // set always shows its clock time.
                st.endsAt > 0 -> "Stops at " + time(st.endsAt, Store.zone)
                st.untilWake -> "Stops when awake"
                else -> "Plays until stopped"
            },
            style = body(13f, color = C.mut),
        )
    }
    // The sounds are laid out two per row; with weight(1f) each tile takes half the row, and a
    // lone last tile takes the whole row.
    Noise.SOUNDS.chunked(2).forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            row.forEach { s ->
                OptionRow(s.name, s.id == prefs.sound, Modifier.weight(1f)) { pickSound(s.id, st.playing, context, prefs, onChange) }
            }
        }
    }
    Row(
        Modifier.fillMaxWidth().heightIn(min = 58.dp).background(C.moon, RoundedCornerShape(16.dp))
            .clickable { togglePlayback(st, context, prefs) },
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon switches shape on st.playing, matching the Play or Stop label beside it.
        Canvas(Modifier.size(18.dp)) { drawPlayStop(st, this) }
        Text(if (st.playing) "Stop" else "Play", style = num(19f, C.moonInk, 0f))
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Canvas(Modifier.size(20.dp)) { drawVolumeIcon(this) }
        // BoxWithConstraints hands its scope to PlayerVolume, which shares the volume state with
        // the remembered slider value above.
        BoxWithConstraints(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) { PlayerVolume(prefs, volume)(this) }
    }
    Row(
        Modifier.fillMaxWidth().clickable { openOutputPicker(context) }.padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Speaker(st.playing)
        // The output name is read during composition, so it updates when the sheet recomposes.
        Text("Plays on " + SoundService.outputName(context), Modifier.weight(1f), style = body(15f, FontWeight.SemiBold))
        Chevron()
    }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onMeter).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("How loud is the room?", Modifier.weight(1f), style = body(15f, FontWeight.SemiBold))
        Chevron()
    }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onOptions).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Timer and options", Modifier.weight(1f), style = body(15f, FontWeight.SemiBold))
        Chevron()
    }
}

@Composable
internal fun Options(st: SoundState, prefs: SoundPrefs, onChange: () -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    BackRow("Options", onBack)
    Text("Timer", style = body(12.5f, FontWeight.SemiBold, C.mut))
    // The four timer choices make two rows of two tiles.
    TIMERS.chunked(2).forEach { row ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            row.forEach { (key, label) ->
                OptionRow(label, key == prefs.timer, Modifier.weight(1f)) { pickTimer(key, st.playing, context, prefs, onChange) }
            }
        }
    }
    // Tapping anywhere on the row calls this with the new checked value.
    SwitchRow("Start with the sleep", "Plays the sound when you tap Settling or Asleep", prefs.autoStart) {
        onAutoStartChanged(prefs, onChange, it)
    }
    SwitchRow("Turn down once asleep", "Three minutes into a sleep, eases the sound to half over two minutes", prefs.turnDown) {
        setTurnDown(context, onChange, it)
    }
}

/** A choice tile: filled when [selected]. */
@Composable
internal fun OptionRow(text: String, selected: Boolean, modifier: Modifier, onClick: () -> Unit) {
    // One shape serves both the filled and the outlined look, so the two states keep the same
    // corners.
    val shape = RoundedCornerShape(12.dp)
    Box(
        modifier.heightIn(min = 44.dp)
            .then(if (selected) Modifier.background(C.moon, shape) else Modifier.border(1.5.dp, C.chipline, shape))
            .selectable(selected, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, style = body(14f, FontWeight.SemiBold, if (selected) C.moonInk else C.ink))
    }
}

@Composable
internal fun SwitchRow(title: String, sub: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row is the toggle target. The Switch below gets a null callback, so it only shows
    // the state and taps land on the row.
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f).padding(end = 10.dp)) {
            Text(title, style = body(15.5f, FontWeight.SemiBold))
            Text(sub, style = body(13f, color = C.mut))
        }
        Switch(
            checked, null,
            colors = SwitchDefaults.colors(
                checkedThumbColor = C.moonInk, checkedTrackColor = C.moon,
                uncheckedThumbColor = C.soft, uncheckedTrackColor = C.deep, uncheckedBorderColor = C.chipline,
            ),
        )
    }
}

@Composable
internal fun Speaker(on: Boolean) = Canvas(Modifier.size(22.dp)) { drawSpeaker(on, this) }

@Composable
internal fun Chevron() = Canvas(Modifier.size(14.dp)) { drawChevron(this) }

/** A speaker, sounding when [on]. */
internal fun drawSpeaker(on: Boolean, d: DrawScope): Unit = with(d) {
    // All points are fractions of the canvas, so the icon scales with whatever size Speaker or the
    // volume row gives it.
    val w = size.width; val h = size.height
    val tint = if (on) C.moon else C.soft
    drawPath(
        Path().apply {
            // The outline is a six-point polygon, a box from 0.1w to 0.3w that flares out to a
            // cone ending at 0.52w.
            moveTo(w * 0.1f, h * 0.38f); lineTo(w * 0.3f, h * 0.38f); lineTo(w * 0.52f, h * 0.18f)
            lineTo(w * 0.52f, h * 0.82f); lineTo(w * 0.3f, h * 0.62f); lineTo(w * 0.1f, h * 0.62f); close()
        },
        tint,
    )
    // The two sound-wave arcs are drawn only when on. Each is centred on (0.52w, 0.5h) with radius
    // r times the size. For example, r = 0.36 gives an oval from (0.16w, 0.14h) sized 0.72w by
    // 0.72h, and its 100° sweep from −50° faces right.
    if (on) for (r in listOf(0.2f, 0.36f)) {
        drawArc(tint, -50f, 100f, false, Offset(w * (0.52f - r), h * (0.5f - r)), Size(w * r * 2, h * r * 2),
            style = Stroke(2.dp.toPx(), cap = StrokeCap.Round))
    }
}

/**
 * The volume row always shows the sounding speaker, whatever the playback state.
 */
internal fun drawVolumeIcon(d: DrawScope) = drawSpeaker(true, d)

/** Play, or stop while playing. */
internal fun drawPlayStop(st: SoundState, d: DrawScope): Unit = with(d) {
    val w = size.width; val h = size.height
    if (st.playing) {
        // The stop square covers the middle 70% of the canvas, inset 15% on each side.
        drawRect(C.moonInk, Offset(w * 0.15f, h * 0.15f), Size(w * 0.7f, h * 0.7f))
    } else {
        // The play triangle runs from (0.2w, 0) to the right edge at mid-height and back to (0.2w,
        // h).
        drawPath(Path().apply { moveTo(w * 0.2f, 0f); lineTo(w, h / 2); lineTo(w * 0.2f, h); close() }, C.moonInk)
    }
}
