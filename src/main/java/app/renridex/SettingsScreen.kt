/*
 * Pieces of the settings screen shared by its rows.
 */
package app.renridex

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** A settings row's title with its muted line below when there is one. */
@Composable
internal fun Label(title: String, sub: String?, modifier: Modifier) {
    Column(modifier) {
        Text(title, style = body(16f, FontWeight.Medium))
        if (sub != null) Text(sub, style = body(13.5f, color = C.mut).copy(lineHeight = 19.sp))
    }
}
