/*
 * Draws one tappable row, labelled with the child's name in the coral colour, that passes the tap
 * directly to onRemoveChild.
 */
package app.renridex

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class RemoveChildRow(private val onRemoveChild: () -> Unit, private val baby: String) {
    @Composable
    fun Content() {
        // The 56 dp minimum keeps the tap target tall even for short text. Because clickable comes
        // before padding, the padded space also responds to taps.
        Row(
            Modifier.fillMaxWidth().heightIn(min = 56.dp).clickable(onClick = onRemoveChild).padding(vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Remove $baby", style = body(16f, FontWeight.SemiBold, C.coral))
        }
    }
}
