/*
 * Renders a scrolling column whose content is chosen by the view string, acting as a small screen
 * switch. Meter leads to player or match, match returns to meter, player leads to meter or
 * options, and options returns to player. Children change screens by setting view. They force a
 * redraw by incrementing tick, since values read from SoundPrefs are not Compose state.
 */
package app.renridex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Body of the sounds sheet: shows the player, meter, match or options view picked by [view].
 */
internal class SoundsSheetBody(private val tick: MutableIntState, private val prefs: SoundPrefs, private val view: MutableState<String>, private val st: State<SoundState>) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Read so that bumping the tick recomposes the body
        tick.intValue
        // Scrolling lets a tall view fit inside the sheet, with 14dp between children.
        Column(
            Modifier.verticalScroll(rememberScrollState())
                .padding(start = 18.dp, end = 18.dp, bottom = 16.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Any string other than the three named, including an empty one, falls through to
            // Options.
            when (view.value) {
                "meter" -> MeterView(st.value, prefs, {
                        view.value = "player"
                    }) {
                    view.value = "match"
                }
                "match" -> MatchView {
                    view.value = "meter"
                }
                "player" -> Player(st.value, prefs,
                    { tick.intValue++ },
                    {
                        view.value = "meter"
                    },
                    {
                        view.value = "options"
                    })
                else -> Options(st.value, prefs, { tick.intValue++ }) {
                    view.value = "player"
                }
            }
        }
    }
}
