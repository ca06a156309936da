/*
 * Places tick labels along a bar inside BoxWithConstraints, each at its percentage of the width.
 */
package app.renridex

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.renridex.home.PatternsView

internal class PatternsTicks(private val view: PatternsView) {
    @Composable
    fun BoxWithConstraintsScope.content() {
        val w = maxWidth.value
        val d = LocalDensity.current
        view.ticks.forEachIndexed { i, t ->
            val pct = t.first
            val label = t.second
            // The first label starts at its tick, the last ends at it, the rest are centred on it.
            val edge = if (i == 0) 0f else if (i == view.ticks.lastIndex) 1f else 0.5f
            // Holds each label's measured pixel width; it starts at 0, so the first frame places
            // the label unshifted until onSizeChanged reports its width.
            val lwState = remember { mutableIntStateOf(0) }
            val lw by lwState
            // Offset is pct/100 × width minus label width × edge; for example, pct 50 on a 300dp
            // width with a 40dp middle label gives 150 − 20 = 130dp.
            Text(label, style = body(11.5f, FontWeight.Medium, C.mut), softWrap = false, maxLines = 1,
                modifier = Modifier.onSizeChanged { onLabelSize(lwState, it) }
                    .offset(x = ((pct / 100).toFloat() * w).dp - with(d) { (lw * edge).toDp() }))
        }
    }
}

/** Keeps a tick label's measured width in [lw]. */
@JvmName("onLabelSize")
internal fun onLabelSize(lw: MutableIntState, size: IntSize?) {
    lw.intValue = size?.width ?: 0
}
