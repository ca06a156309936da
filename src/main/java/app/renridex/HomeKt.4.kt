/*
 * Renders the baby's home screen from one NapsData snapshot: it derives a status with buildStatus,
 * then feeds it to the top sky, the stage strip and panel, today's sleep and feed rows, the
 * patterns and week panels, and a dock that stays pinned at the bottom. Every derived value is
 * memoised with remember and keyed on data, the clock or the status, so a new snapshot or tick
 * recomputes only what depends on it. The scrolling column and the dock overlap inside one Box,
 * and the dock's measured height is fed back into the column's bottom spacer and the toast offset.
 * All user actions go out through HomeCallbacks.
 */
package app.renridex

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.renridex.core.NapsData
import app.renridex.core.buildStatus
import app.renridex.core.computeInsights
import app.renridex.core.localMinutes
import app.renridex.home.Kid
import app.renridex.home.ageText
import app.renridex.home.days
import app.renridex.home.dockButtons
import app.renridex.home.dropHint
import app.renridex.home.fedSub
import app.renridex.home.napHint
import app.renridex.home.nothingYet
import app.renridex.home.patternsView
import app.renridex.home.stageAge
import app.renridex.home.stageView
import app.renridex.home.stripModel
import app.renridex.home.todayRows
import app.renridex.home.weekDays
import app.renridex.home.weekNote
import app.renridex.home.whereLabel
import app.renridex.home.who
import kotlinx.coroutines.launch
import p3.F_2

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun HomeScreen(
    data: NapsData,
    nowMs: Long,
    zone: F_2,
    whoId: String?,
    showWho: Boolean,
    staySideId: String?,
    note: String?,
    cb: HomeCallbacks,
    sound: SoundChip = SoundChip(),
    onSoundSettings: (() -> Unit)? = null,
    bedtimeMode: String = "auto",
    quietOff: Boolean = false,
    kids: List<Kid> = emptyList(),
    familyLabel: String? = null,
    updateLabel: String? = null,
    updateLine: String? = null,
    rated: Set<String> = emptySet(),
    toast: Toast? = null,
) {
    val logFeeds = data.settings.logFeeds
    // When feed logging is off, every helper below gets an empty feed list, so no feed rows or
    // hints are built.
    val recs = if (logFeeds) data.feeds else emptyList()

    // The value is remembered per data and nowMs pair, so when onSoundSettings is given the wall
    // clock is read only when one of those changes, not on every recomposition.
    val clock = remember(data, nowMs) { if (onSoundSettings != null) System.currentTimeMillis() else nowMs }
    // Day/Night by hand when the parent forced it; otherwise the bedtime window decides.
    C = when (bedtimeMode) {
        "day" -> DAY
        "night" -> NIGHT
        else -> if (isNightLook(data.settings.bedtimeModeFrom, data.settings.earliestWake, localMinutes(clock, zone))) NIGHT else DAY
    }
    // Almost every later remember is keyed on s, so a new data or clock value ripples through the
    // strip, rows, hints and dock.
    val s = remember(data, clock) { buildStatus(data, clock, zone) }
    val days = remember(data, clock) { days(data.sleeps, clock) }
    val who = remember(data, whoId) { who(data, whoId) }
    // These are recomputed when s, days or quietOff change, and s already changes with data and
    // clock.
    val strip = remember(s, days, quietOff) { stripModel(s, days, clock, zone, recs, quietOff) }
    val rows = remember(s, days, who, quietOff) {
        todayRows(s, days, who, clock, zone, recs, quietOff, { data.settings })
    }
    val drop = remember(s, quietOff) { dropHint(s, quietOff) }
    val nextNap = remember(s, quietOff) { napHint(s, quietOff) }
    // Stays null when feed logging is off. The bottle amount is the ml of the most recent feed of
    // kind "bottle" that has one, or null if there is none.
    val fed = remember(s, data) {
        if (logFeeds) DockFeed(
            fedSub(s, clock),
            s.feed.nextSide,
            s.feed.unit,
            data.feeds.lastOrNull { it.kind == "bottle" && it.ml != null }?.ml,
            s.feed.last?.kind,
        ) else null
    }

    // Height of the dock in pixels, so the page can scroll clear of it.
    var dockH by remember { mutableIntStateOf(0) }
    // Used to turn the dock height, measured in pixels, into dp for the spacer and the toast
    // padding.
    val density = LocalDensity.current

    Box(Modifier.fillMaxSize().background(C.bg)) {
        // Drawn first, so the Dock below paints over its bottom edge.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // A word of comfort, unless the parent already dismissed it.
            val comfort = remember(whoId, data, clock, staySideId, rated) {
                // Returns null when kindWord has nothing or its key is already in rated, and the
                // comfort slot then stays empty.
                kindWord(data, s, clock, zone, whoId, staySideId)?.takeIf { it.key !in rated }
            }
            TopSky(
                { onSoundSettings?.invoke() },
                strip,
                drop,
                data.settings.babyName,
                ageText(data.settings.birthDate, clock, zone),
                zone,
                cb,
                kids,
                familyLabel,
                comfort,
                nextNap,
            )

            // With one parent or fewer there is no choice of who to offer, so the card is skipped
            // even when showWho is set.
            if (showWho && data.settings.parents.size > 1) {
                WhoCard(data, cb)
            }

            val ins = remember(data, clock) {
                computeInsights(data.sleeps, data.settings, clock, zone, data.feeds)
            }
            val stage = remember(ins) {
                // Null insights give a null stage, which hides both the strip and the panel
                // further down.
                ins?.let { stageView(it, stageAge(it.ageWeeks, data.settings.birthDate, clock, zone)) }
            }
            // Attached to the box around StagePanel further down, so the strip's tap has a target.
            val stageRequester = remember { BringIntoViewRequester() }
            val scope = rememberCoroutineScope()

            // Tapping the strip scrolls down to the full stage panel.
            if (stage != null) {
                // bringIntoView suspends, so it runs in a coroutine from the composition's scope.
                StageStrip(stage, { scope.launch { stageRequester.bringIntoView() } })
            }

            // Both banners can show at once, with the update line first.
            if (updateLine != null) TrialBanner(updateLine, cb.onUpdate, "Update ›")
            if (updateLabel != null) TrialBanner(updateLabel, cb.onUnlock)

            if (note != null) {
                Text(
                    note,
                    Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                    style = body(13.5f, FontWeight.Medium, C.peach),
                )
            }

            Row(
                Modifier.fillMaxWidth().padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 4.dp).height(44.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Today", Modifier.weight(1f), style = num(18f, letterSpacing = 0f))
                // The Feed button passes the status's next side, and without it the sleep button
                // gets the longer label.
                if (logFeeds) {
                    AddBtn("Feed") { cb.onAddFeed(s.feed.nextSide) }
                    Spacer(Modifier.width(16.dp))
                }
                AddBtn(if (logFeeds) "Sleep" else "Add a sleep", cb.onAddSleep)
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(C.line))

            if (rows.isEmpty()) {
                Text(nothingYet(who), Modifier.padding(16.dp), style = body(14f, color = C.mut))
            }

            // The sleep whose inner rows are shown, if any.
            var openId by remember { mutableStateOf<String?>(null) }
            rows.forEach { row ->
                val id = row.sleep?.id?.takeIf { row.inside.isNotEmpty() }
                val open = id != null && id == openId
                val onToggle: (() -> Unit)? = if (id == null) null else {
                    { openId = if (openId == id) null else id }
                }
                TodayLine(row, cb, open, onToggle)
                // Inner rows are drawn with no open state or toggle, so they cannot nest further.
                if (open) row.inside.forEach { TodayLine(it, cb) }
            }

            val patternsView = remember(ins, logFeeds) { ins?.let { patternsView(it.patterns, logFeeds) } }
            // The callback passes the chosen pattern along with the same insights it came from.
            if (ins != null && patternsView != null) {
                PatternsPanel(patternsView, { cb.onPattern(it, ins) })
            }

            if (stage != null) {
                Box(Modifier.bringIntoViewRequester(stageRequester)) {
                    StagePanel(stage)
                }
            }

            val week = remember(data, clock) { weekDays(data.sleeps, clock, zone) }
            // Rebuilt when the week or the status changes, so today's note tracks new sleeps.
            val weekToday = remember(week, s) { weekNote(week, s) }
            WeekPanel(week, weekToday)
            // Ends the scroll with the dock's height plus 16dp, so the last panel can scroll clear
            // of the dock; it is 0 until the dock is first measured.
            Spacer(Modifier.height(with(density) { dockH.toDp() } + 16.dp))
        }

        Dock(
            whereLabel(s),
            dockButtons(s),
            staySideId,
            cb,
            Modifier.align(Alignment.BottomCenter).onSizeChanged { dockH = it.height },
            fed,
            sound,
        )

        if (toast != null) {
            // Floats 8dp above the dock at whatever height the dock was last measured.
            ToastBar(
                toast,
                Modifier.align(Alignment.BottomCenter).padding(bottom = with(density) { dockH.toDp() } + 8.dp),
            )
        }
    }
}
