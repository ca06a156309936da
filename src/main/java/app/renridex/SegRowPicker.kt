/*
 * Draws a caption over a rounded strip of equal-width segments, one per key/label pair in options,
 * with the segment whose key equals sel filled and bolded. Tapping a segment only passes its key
 * to onPick. The picker keeps no state of its own, so the highlight moves only when the caller
 * recomposes it with a new sel.
 */
package app.renridex

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Segmented row: a small caption over full-width segments */
internal class SegRowPicker(
    private val title: String,
    private val sub: String?,
    private val options: List<Pair<String, String>>,
    private val sel: String,
    private val onPick: (String) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Label(title, sub, Modifier)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(C.deep, RoundedCornerShape(12.dp))
                    .padding(3.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Segments follow the list order from left to right. An empty list leaves only the
                // padded strip, and if several pairs share the selected key, every one of them is
                // highlighted.
                options.forEach { o ->
                    val active = o.first == sel
                    // weight(1f) gives every segment an equal share of the width left after the
                    // 2dp gaps, so three options each get a third. heightIn keeps each segment at
                    // least 40dp tall even when its label is short.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 40.dp)
                            .then(
                                if (active) {
                                    // The 9dp fill sits inside the strip's 3dp padding, so 9 + 3
                                    // matches the strip's 12dp corners and the two curves stay
                                    // parallel.
                                    Modifier.background(C.moon, RoundedCornerShape(9.dp))
                                } else {
                                    Modifier
                                },
                            )
                            .clickable { onPick(o.first) },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Labels are held to one line so a long label cannot make its segment
                        // taller than the others.
                        Text(
                            o.second,
                            maxLines = 1,
                            style = body(
                                14f,
                                if (active) FontWeight.Bold else FontWeight.Normal,
                                if (active) C.moonInk else C.ink,
                            ),
                        )
                    }
                }
            }
        }
    }
}
