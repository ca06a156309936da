/*
 * Provides the report screen's small building blocks: a helper that changes the view mode and end
 * date, and composables for section headings, round stepper buttons and stat tiles. go writes only
 * to the MutableState objects it is given, so the caller owns that state, and composables reading
 * it recompose after a call. The composables take their colours from C and their text styles from
 * body.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em

// Switches the view and/or moves the end date (never past [today]), then closes the open day.
private fun go(
    modeState: MutableState<String>, today: String, endState: MutableState<String>,
    selectedDay: MutableState<String?>, mode: String? = null, end: String? = null
) {
    if (mode != null) modeState.value = mode
    // Dates are compared as strings, so the clamp is correct only when both values share one
    // sortable format; for example, an end one step past today becomes today.
    if (end != null) endState.value = if (end <= today) end else today
    // The open day is cleared on every call, even when neither the mode nor the end changed.
    selectedDay.value = null
}

@Composable
private fun Sec(label: String) = Text(
    label.uppercase(),
    modifier = Modifier.padding(start = 4.dp, top = 20.dp, bottom = 8.dp),
    style = body(13f, FontWeight.SemiBold, C.mut, 0.06.em),
)

@Composable
private fun StepBtn(label: String, enabled: Boolean, onClick: () -> Unit) {
    val shape = CircleShape
    // When disabled, no clickable modifier is added, so taps do nothing, and the label fades to
    // 35% alpha.
    Box(
        Modifier.size(44.dp).clip(shape).background(C.card)
            .border(1.dp, C.line, shape)
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        val soft = C.soft
        Text(label, style = body(22f, FontWeight.SemiBold, if (!enabled) soft.copy(alpha = 0.35f) else soft))
    }
}

@Composable
private fun Tile(data: TileData, modifier: Modifier) {
    Box(
        modifier.fillMaxWidth().background(C.card, RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
            Text(data.label, style = body(12f, FontWeight.Medium, C.mut))
            Text(data.value, style = body(21f, FontWeight.SemiBold, letterSpacing = (-0.01).em))
            // An empty sub leaves the tile two text lines tall instead of three.
            if (data.sub.isNotEmpty()) Text(data.sub, style = body(12f, color = C.mut))
        }
        // optional colour marker in the top corner
        data.dot?.let { cd ->
            Box(
                Modifier.align(Alignment.TopEnd).padding(top = 3.dp).size(9.dp)
                    .background(cd, if (data.round) CircleShape else RoundedCornerShape(3.dp))
            )
        }
    }
}
