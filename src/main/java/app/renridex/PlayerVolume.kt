/*
 * Draws the volume control inside a BoxWithConstraints, with a thin marker box behind a full-width
 * Slider. Every slider move writes the new value to the shared volume state, then to SoundPrefs,
 * then to SoundService. That keeps the on-screen thumb, the saved setting and the playing sound in
 * step.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PlayerVolume(private val prefs: SoundPrefs, private val volume: MutableFloatState) {
    /** A slider move. */
    val applyVolume: (Float) -> Unit = {
        volume.floatValue = it
        prefs.volume = it
        SoundService.volume(it)
    }

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // A small mark at 60% of the slider's travel
        val range = scope.run { (maxWidth - 26.dp) * 0.6f + 13.dp }
        Box(
            Modifier.padding(horizontal = range - 1.dp).width(2.dp).height(18.dp)
                .background(C.edge, RoundedCornerShape(1.dp))
        )
        // With the default 0..1 slider range, volume and the stored preference stay between 0 and
        // 1.
        Slider(volume.floatValue, applyVolume,
            Modifier.fillMaxWidth(),
            colors = SliderDefaults.colors(
                thumbColor = C.moon,
                activeTrackColor = C.moon,
                inactiveTrackColor = C.deep,
                activeTickColor = C.moon,
                inactiveTickColor = C.deep,
            ))
    }
}
