package app.renridex

import kotlinx.serialization.json.JsonObject
import app.renridex.core.Feed
import app.renridex.core.Sleep
import app.renridex.home.Btn

/**
 * The Home screen handlers held in one object. Not a data class, so
 * equality is identity. Every handler defaults to a no-op.
 */
class HomeCallbacks(
    val onButton: (Btn) -> Unit = {},
    val onWhere: (String) -> Unit = {},
    val onRow: (Sleep) -> Unit = {},
    val onMe: (String?) -> Unit = {},
    val onSettings: () -> Unit = {},
    val onUnlock: () -> Unit = {},
    val onUpdate: () -> Unit = {},
    val onKindThanks: (String) -> Unit = {},
    val onReports: () -> Unit = {},
    val onFinding: (String, JsonObject) -> Unit = { _, _ -> },
    val onAddSleep: () -> Unit = {},
    val onLogFeed: (String, String?, Long?) -> Unit = { _, _, _ -> },
    val onFeedSheet: (Feed?, String) -> Unit = { _, _ -> },
    val onSounds: () -> Unit = {},
    val onSince: () -> Unit = {},
    val onNoNap: () -> Unit = {},
    val onStillTrying: () -> Unit = {},
    val onNoNapUndo: () -> Unit = {},
    val onDropNap: () -> Unit = {},
    val onKids: () -> Unit = {},
    val onKid: (String) -> Unit = {},
    val onToggleKid: (String) -> Unit = {},
    val onAllKids: (Boolean) -> Unit = {},
)
