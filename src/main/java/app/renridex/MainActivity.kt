/*
 * Hosts the Compose UI. On launch, and on any later intent, it picks the child named in the
 * intent's "child" extra.
 *
 * The root screen joins Store's flows to the first-launch welcome, the home screen and, on a phone
 * set to show every child at once, the together screen; it owns the screen-wide states (the error
 * note, the toast, the open dialogs) and the handlers the screens call. Every change goes through
 * run: Store.act, then either the refusal in the note or a toast that can undo it.
 */
package app.renridex

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.renridex.core.Current
import app.renridex.core.Feed
import app.renridex.core.NapsData
import app.renridex.core.Parent
import app.renridex.core.Sleep
import app.renridex.core.Status
import app.renridex.core.buildStatus
import app.renridex.core.computeInsights
import app.renridex.core.dayKey
import app.renridex.core.defaultKind
import app.renridex.core.iso
import app.renridex.core.msOf
import app.renridex.core.viewOf
import app.renridex.home.Btn
import app.renridex.home.byLine
import app.renridex.home.joinable
import app.renridex.home.who
import app.renridex.home.Kid
import app.renridex.home.WHERE_IN
import app.renridex.home.kidCard
import app.renridex.home.kidsOf
import app.renridex.home.findingView
import app.renridex.home.time
import app.renridex.home.who
import kotlinx.coroutines.delay
import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class MainActivity : ComponentActivity() {
    // Picks the child named by the intent's "child" extra, if there is one.
    private fun openChild(intent: Intent?) {
        val id = intent?.getStringExtra("child") ?: return
        Store.init(this)
        Store.pick(id)
        getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putBoolean("both", false).apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // openChild runs before Unlock.start and setContent, so the picked child is already in
        // place by the first composition.
        openChild(intent)
        Unlock.start(this)

        enableEdgeToEdge()
        setContent { Root() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent); openChild(intent)
    }
}

/** The activity's content: the app drawn with the dark material colours its dialogs use. */
@Composable
fun Root() = MaterialTheme(colorScheme = darkColorScheme()) { RenridexApp() }

@Composable
fun RenridexApp() {
    val context = LocalContext.current
    val phone = remember { context.getSharedPreferences("phone", Context.MODE_PRIVATE) }
    val data = Store.data.collectAsState()
    val doc by Store.doc.collectAsState()
    val unlock by Unlock.state.collectAsState()
    val zone = Store.zone
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The screens count minutes, so the clock ticks every 15 seconds.
    LaunchedEffect(Unit) { while (true) { delay(15_000); now.longValue = System.currentTimeMillis() } }
    // Each start sends the day's check-in and looks for a newer release.
    LaunchedEffect(Unit) { Checkin.maybeSend(context); Updates.check(context) }
    val release = Updates.ready.collectAsState()
    val me = remember { mutableStateOf(Store.me(context)) }
    val note = remember { mutableStateOf<String?>(null) }
    val toast = remember { mutableStateOf<Toast?>(null) }
    val deleting = remember { mutableStateOf<Sleep?>(null) }
    val feedDeleting = remember { mutableStateOf<String?>(null) }
    val sleepSheet = remember { mutableStateOf<SleepDraft?>(null) }
    val feedSheet = remember { mutableStateOf<FeedDraft?>(null) }
    val reports = remember { mutableStateOf(false) }
    val sounds = remember { mutableStateOf(false) }
    val sound by SoundService.state.collectAsState()
    val wokeEarlier = remember { mutableStateOf(false) }
    val askLock = remember { mutableStateOf(false) }
    val importing = remember { mutableStateOf(false) }
    val settings = remember { mutableStateOf(false) }
    val unlocking = remember { mutableStateOf(false) }
    val rated = remember { mutableStateOf(emptySet<String>()) }
    val both = remember { mutableStateOf(phone.getBoolean("both", false)) }
    val trying = remember { mutableStateOf(phone.getString("stillTrying", null)) }
    val dropping = remember { mutableStateOf(false) }
    val finding = remember { mutableStateOf<String?>(null) }
    val kidsOpen = remember { mutableStateOf(false) }
    val addingKid = remember { mutableStateOf(false) }
    val removingKid = remember { mutableStateOf(false) }
    val welcome = remember { mutableStateOf(Welcome.needed(context)) }
    val askPerm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        lockPromptAction(phone, context, askLock, it)
    }
    // A toast stays six seconds; a newer one starts its own time.
    LaunchedEffect(toast.value) { if (toast.value != null) { delay(6_000); dismissToastAction(toast) } }

    val nowMs = now.longValue
    val d = data.value
    val st = remember(d, nowMs) { buildStatus(d, nowMs, zone) }
    val cur = st.current
    // A moved start closes the fell-asleep fix.
    val adjusting = remember(cur?.start) { mutableStateOf(false) }

    if (welcome.value) {
        WelcomeScreen(nowMs, { openImportDialog(importing) }) { welcomeDone(welcome, toast, it) }
    } else {
        val kids = remember(doc, nowMs) { kidsOf(doc, nowMs, zone) }
        val child = Store.childId()
        val cb = HomeCallbacks(
            onButton = { dockButtonAction(child, st, st.where, context, data, me, note, toast, wokeEarlier, askLock, it) },
            onWhere = { setWhereAction(cur, note, toast, it) },
            onMe = { setMeAction(context, me, it) },
            onSettings = { openSettings(settings) },
            onUnlock = { openUnlock(unlocking) },
            onKindThanks = { thankComfort(rated, it) },
            onSince = { openAdjusting(adjusting) },
            onKid = { setKidAction(phone, both, kidsOpen, it) },
            onKids = { openKids(kidsOpen) },
            onToggleKid = { toggleCardAction(kids, me, toast, it) },
            onAllKids = { allKidsAction(kids, me, toast, it) },
            onUpdate = { installRelease(release, context) },
            onRow = { openSleepSheetAction(sleepSheet, it) },
            onAddSleep = { openNewSleep(nowMs, zone, sleepSheet, note) },
            onNoNap = { noNapAction(note, toast, me) },
            onNoNapUndo = { noNapUndoAction(note, toast) },
            onStillTrying = { stillTryingAction(phone, trying, dayKey(nowMs, zone)) },
            onDropNap = { openDropNap(dropping) },
            onFinding = { key, _ -> finding.value = key },
            onFeedSheet = { f, kind -> feedEditAction(f, kind, st, nowMs, feedSheet) },
            onReports = { openReports(reports) },
            onSounds = { sounds.value = true },
            onLogFeed = { kind, side, ml -> logFeedAction(note, toast, me, kind, side, ml) },
        )
        if (settings.value) {
            SettingsScreen(d, nowMs, me.value, kids, { setMeAction(context, me, it) }, { openImportDialog(importing) },
                cb.onUnlock, cb.onSounds, { openAddKid(addingKid) }, { openRemoveKid(removingKid) }) { closeSettingsAction(settings) }
        } else if (reports.value) {
            ReportsScreen(d, zone, nowMs, onItemClick = { openSleepSheetAction(sleepSheet, it) }, onClose = { closeReports(reports) })
        } else if (both.value && kids.isNotEmpty()) {
            val cards = kids.map { kidCard(it, buildStatus(viewOf(doc, it.id)!!, nowMs, zone), nowMs, zone) }
            BackHandler { setKidAction(phone, both, kidsOpen, child) }
            Box(Modifier.fillMaxSize()) {
                TogetherScreen(cards, kids.joinToString(" & ") { it.name },
                    "${cards.count { it.asleep }} asleep, ${cards.count { !it.asleep }} awake", cb)
                toast.value?.let { ToastBar(it, Modifier.align(Alignment.BottomCenter).navigationBarsPadding()) }
            }
        } else {
            HomeScreen(
                d, nowMs, zone, me.value, me.value == null && !Store.meAsked(context), cur?.where ?: st.where, note.value, cb,
                bedtimeMode = LookPref.get(context), kids = kids, updateLabel = trialBanner(unlock),
                updateLine = release.value?.let { "Renridex ${it.name} is ready to install" },
                rated = rated.value, toast = toast.value, quietOff = trying.value == dayKey(nowMs, zone),
                sound = SoundChip(sound.playing, sound.paused, Noise.name(sound.sound)),
            )
        }
    }

    sleepSheet.value?.let { s ->
        SleepSheet(s, "Sleep", nowMs, zone, who(d, me.value).the, note.value,
            { saveDraftAction(note, toast, me, sleepSheet, it) },
            s.id?.let { id -> { askDeleteSleep(sleepSheet, data, id, deleting) } },
            { dismissSleepSheet(sleepSheet, note) },
            byLine = d.sleeps.firstOrNull { it.id == s.id }?.let { byLine(it) { id -> loggedByName(data, id) } } ?: "",
            joins = s.id?.let { joinable(d.sleeps, it, nowMs) } ?: emptyList(),
            onJoin = { joinSleepAction(s, note, toast, sleepSheet, it) })
    }
    feedSheet.value?.let { f ->
        FeedSheet(f, d.settings.feedUnit, null, nowMs, zone, note.value,
            { onSaveFeed(note, toast, me, feedSheet, it) },
            f.id?.let { id -> { askDeleteFeed(feedSheet, feedDeleting, id) } },
            { dismissFeedSheet(feedSheet, note) })
    }
    if (dropping.value) st.guidance?.napTrend?.let { tr ->
        val choose = { patch: JsonObjectBuilder.() -> Unit -> runAndClose({ note.value = Store.act(Act.settings(patch)) }, dropping) }
        DropNapSheet(tr, who(d, me.value).the, { choose { quietTimePatch(this) } },
            { choose { keepNapPatch(nowMs, zone, this) } }, { choose { askLaterPatch(nowMs, zone, this) } },
            { closeDropNap(dropping) })
    }
    finding.value?.let { key ->
        remember(d, nowMs) { computeInsights(d.sleeps, d.settings, nowMs, zone, d.feeds)?.let { findingView(it.patterns, key) } }
    }?.let { v ->
        FindingSheet(v, note.value, { setWakeGoal(note, it) }, { dismissFinding(finding, note) })
    }
    if (kidsOpen.value) {
        KidsSheet(kidsOf(doc, nowMs, zone), Store.childId(), both.value, nowMs, zone, note.value,
            { setKidAction(phone, both, kidsOpen, it) }, { showTogetherAction(phone, both, kidsOpen) },
            { toggleKidAction(me, note, toast, it) }, { kidsToAddKid(kidsOpen, addingKid) }, { dismissKids(kidsOpen, note) })
    }
    if (addingKid.value) {
        AddChildSheet(d.settings.babyName, nowMs, zone, note.value, { name, sex, born, twin ->
            addChildAction(note, toast, addingKid, childAddAction(name, sex, born, if (twin) Store.childId() else null), name)
        }, { dismissAddKid(addingKid, note) })
    }
    if (removingKid.value) {
        val name = d.settings.babyName ?: "Baby"
        RemoveChildSheet(name, note.value, { removeViewedKid(name, note, toast, removingKid) }, { dismissRemoveKid(removingKid, note) })
    }
    deleting.value?.let { s ->
        AlertDialog(
            onDismissRequest = { cancelSleepDelete(deleting) },
            confirmButton = { DeleteSleep(s, note, toast, deleting) },
            dismissButton = { DismissDeleting(deleting) },
            title = { Text("Delete this sleep?") },
        )
    }
    feedDeleting.value?.let { id ->
        AlertDialog(
            onDismissRequest = { cancelFeedDelete(feedDeleting) },
            confirmButton = { DeleteFeedButton(id, note, toast, feedDeleting) },
            dismissButton = { DismissFeedDeletingButton(feedDeleting) },
            title = { Text("Delete this feed?") },
        )
    }
    if (adjusting.value && cur != null) {
        AlertDialog(
            onDismissRequest = { closeAdjusting(adjusting) },
            confirmButton = { DismissAdjusting(adjusting) },
            title = { FellAsleep(msOf(cur.start), zone) },
            text = { TimePillsContent(msOf(cur.start), zone, cur, context, note, toast) },
        )
    }
    if (wokeEarlier.value && cur != null) {
        AlertDialog(
            onDismissRequest = { closeWokeEarlier(wokeEarlier) },
            confirmButton = { DismissWokeEarlier(wokeEarlier) },
            title = { Text("When did ${who(d, me.value).the} wake up?") },
            text = { WokeUpPills(nowMs, msOf(cur.start), zone, me, note, toast, wokeEarlier) },
        )
    }
    // The unlock sheet, which home's trial banner and the settings' unlock row open through unlocking.
    if (unlocking.value) UnlockSheet(unlock, Unlock.price.collectAsState().value, Unlock.note.collectAsState().value,
        { openStoreAction(context) }, { Unlock.enterKey(context, it) }) { closeUnlock(unlocking) }
    if (askLock.value) {
        AlertDialog(
            onDismissRequest = { finishLockAction(phone, context, askLock) },
            confirmButton = { RequestNotifyPermission(context, askPerm, phone, askLock) },
            dismissButton = { CompleteLockButton(phone, context, askLock) },
            title = { Text("Show the nap on the lock screen?") },
            text = { Text("Asleep or awake, for how long, and what's next, without opening the app.") },
        )
    }
    if (sounds.value) SoundsSheet { closeSounds(sounds) }
    if (importing.value) ImportDialog { importDialogDone(context, importing, welcome) }
}

/** Runs [action]; a refusal goes to [note], a change shows [msg] in a toast that can undo it. */
internal fun run(note: MutableState<String?>, toast: MutableState<Toast?>, action: JsonObject, msg: String) {
    note.value = Store.act(action)
    toast.value = if (note.value == null) Toast(msg, onUndo = { undoAction(note, toast) }) else null
}

internal fun undoAction(note: MutableState<String?>, toast: MutableState<Toast?>) {
    toast.value = null; note.value = Store.undo()
}

internal fun dismissToastAction(toast: MutableState<Toast?>) { toast.value = null }

/** The welcome is done; [msg], if any, shows in a toast. */
internal fun welcomeDone(welcome: MutableState<Boolean>, toast: MutableState<Toast?>, msg: String?) {
    welcome.value = false
    toast.value = msg?.let { Toast(it) }
}

/** The finding sheet's wake-up goal. */
internal fun setWakeGoal(note: MutableState<String?>, goal: String?) { note.value = Store.act(Act.settings { put("wakeGoal", goal) }) }

/** A parent's name for the sleep sheet's "logged by" line. */
internal fun loggedByName(data: State<NapsData>, id: String?): String? = parentName(data.value, id)

internal fun closeDialogAction(dialog: MutableState<Boolean>) { dialog.value = false }
internal fun closeSettingsAction(settings: MutableState<Boolean>) { settings.value = false }
internal fun cancelSleepDelete(deleting: MutableState<Sleep?>) { deleting.value = null }
internal fun cancelFeedDelete(feedDeleting: MutableState<String?>) { feedDeleting.value = null }
internal fun openImportDialog(importing: MutableState<Boolean>) { importing.value = true }
internal fun openAdjusting(adjusting: MutableState<Boolean>) { adjusting.value = true }

/** Moves the running sleep's start to [ms]. */
internal fun setStart(cur: Current, zone: TimeZone, note: MutableState<String?>, toast: MutableState<Toast?>, ms: Long) =
    run(note, toast, Act.moveStart(cur.id, iso(ms)), "Fell asleep at ${time(ms, zone)}")

/** The dock's buttons, for the viewed [child]; a new sleep starts in [where]. */
internal fun dockButtonAction(
    child: String, st: Status, where: String?, context: Context, data: State<NapsData>,
    me: MutableState<String?>, note: MutableState<String?>, toast: MutableState<Toast?>,
    wokeEarlier: MutableState<Boolean>, askLock: MutableState<Boolean>, button: Btn,
) {
    val by = me.value
    val w = who(data.value, by)
    val (act, msg) = when (button) {
        Btn.SETTLING -> Act.settle(by) to "Settling"
        Btn.CANCEL -> Act.cancelSettle(by) to "Settling cancelled"
        Btn.ASLEEP -> Act.start(by, where) to "${w.name ?: "Baby"} is asleep"
        Btn.WOKE_UP, Btn.END_NAP -> Act.stop(by) to "${w.name ?: "Baby"} woke up"
        Btn.PAUSE -> Act.pause(by) to "Nap paused"
        Btn.RESUME -> Act.resume(by) to "Back asleep"
        Btn.WOKE_EARLIER -> { wokeEarlier.value = true; return }
    }
    run(note, toast, JsonObject(act + ("child" to JsonPrimitive(child))), msg)
    // Settling or a sleep begun starts the sound when the sounds' options ask for it.
    val prefs = SoundPrefs(context)
    if ((button == Btn.SETTLING || button == Btn.ASLEEP) && note.value == null && prefs.autoStart && !SoundService.state.value.playing) startSound(context, prefs)
    // The first sleep logged on a phone without the lock-screen card asks for it once.
    if (button == Btn.ASLEEP && note.value == null && st.state != "asleep" && !Notify.statusOn(context) &&
        !context.getSharedPreferences("phone", Context.MODE_PRIVATE).getBoolean("lockAsked", false)) askLock.value = true
}

/** The dock's where choice: the running sleep's place, or else the next sleep's. */
internal fun setWhereAction(cur: Current?, note: MutableState<String?>, toast: MutableState<Toast?>, where: String) {
    if (cur != null) run(note, toast, Act.where(cur.id, where), "Where: ${WHERE_IN[where] ?: where}")
    else note.value = Store.act(Act.settings { put("lastWhere", JsonPrimitive(where)) })
}

/** Which parent this phone is; asked once. */
internal fun setMeAction(context: Context, me: MutableState<String?>, id: String?) {
    Store.setMe(context, id); Store.setMeAsked(context); me.value = id
}

internal fun thankComfort(rated: MutableState<Set<String>>, key: String) { rated.value = rated.value + key }

/** Shows one child: the together screen's card, home's kid pill and the kids sheet's row. */
internal fun setKidAction(phone: SharedPreferences, both: MutableState<Boolean>, kidsOpen: MutableState<Boolean>, id: String) {
    Store.pick(id)
    phone.edit().putBoolean("both", false).apply()
    both.value = false
    kidsOpen.value = false
}

/** The kids sheet's together row: every child on one screen, on this phone. */
internal fun showTogetherAction(phone: SharedPreferences, both: MutableState<Boolean>, kidsOpen: MutableState<Boolean>) {
    phone.edit().putBoolean("both", true).apply()
    both.value = true
    kidsOpen.value = false
}

/** The kids sheet's asleep or woke-up button for [kid]. */
internal fun toggleKidAction(me: MutableState<String?>, note: MutableState<String?>, toast: MutableState<Toast?>, kid: Kid) =
    run(note, toast, JsonObject(Act.toggle(me.value) + ("child" to JsonPrimitive(kid.id))),
        if (kid.state == "asleep") "${kid.name} woke up" else "${kid.name} is asleep")

/** The add-a-child sheet's [add]; the sheet stays open with the refusal. */
internal fun addChildAction(note: MutableState<String?>, toast: MutableState<Toast?>, adding: MutableState<Boolean>, add: JsonObject, name: String) {
    note.value = Store.act(add)
    if (note.value == null) { adding.value = false; toast.value = Toast("${name.trim()} added") }
}

/** Asks to remove the viewed child: settings' remove row. */
internal fun openRemoveKid(removing: MutableState<Boolean>) { removing.value = true }

/** The remove sheet's confirm: child [id] goes, with every sleep and feed logged for them. */
internal fun removeChildAction(note: MutableState<String?>, toast: MutableState<Toast?>, removing: MutableState<Boolean>, id: String, name: String) {
    note.value = Store.act(buildJsonObject { put("type", "childRemove"); put("id", id) })
    if (note.value == null) { removing.value = false; toast.value = Toast("$name removed") }
}

/** "Add a sleep": a new past sleep, the hour before [now], of the kind a sleep begun then takes. */
internal fun openNewSleep(now: Long, zone: TimeZone, sleepSheet: MutableState<SleepDraft?>, note: MutableState<String?>) {
    val start = now - 3_600_000
    note.value = null
    sleepSheet.value = SleepDraft(null, defaultKind(Store.data.value, start, zone), start, null, null, null, "")
}

/** "Still trying": today's [day] key in the phone prefs hides the no-nap question until tomorrow. */
internal fun stillTryingAction(phone: SharedPreferences, trying: MutableState<String?>, day: String) {
    phone.edit().putString("stillTrying", day).apply()
    trying.value = day
}

/** Runs a sheet's choice, then closes the sheet. */
internal fun runAndClose(action: () -> Unit, open: MutableState<Boolean>) { action(); open.value = false }
internal fun closeDropNap(dropping: MutableState<Boolean>) { dropping.value = false }

// The drop-nap sheet's choices: quiet time instead of the nap, or ask again in four weeks
// (keep offering it) or two.
internal fun quietTimePatch(b: JsonObjectBuilder) { b.put("napMode", "none") }
internal fun keepNapPatch(now: Long, zone: TimeZone, b: JsonObjectBuilder) { b.put("dropNapAsk", dayKey(now + 28 * 86_400_000L, zone)) }
internal fun askLaterPatch(now: Long, zone: TimeZone, b: JsonObjectBuilder) { b.put("dropNapAsk", dayKey(now + 14 * 86_400_000L, zone)) }

/** The together screen's card button: asleep or woke up for that child. */
internal fun toggleCardAction(kids: List<Kid>, me: MutableState<String?>, toast: MutableState<Toast?>, id: String) {
    val k = kids.firstOrNull { it.id == id } ?: return
    val err = Store.act(JsonObject(Act.toggle(me.value) + ("child" to JsonPrimitive(id))))
    toast.value = Toast(err ?: if (k.state == "asleep") "${k.name} woke up" else "${k.name} is asleep")
}

/** The together screen's shared button: every child asleep, or every child awake. */
internal fun allKidsAction(kids: List<Kid>, me: MutableState<String?>, toast: MutableState<Toast?>, asleep: Boolean) {
    val err = kids.filter { (it.state == "asleep") != asleep }.firstNotNullOfOrNull {
        Store.act(JsonObject((if (asleep) Act.start(me.value) else Act.stop(me.value)) + ("child" to JsonPrimitive(it.id))))
    }
    toast.value = Toast(err ?: if (asleep) "Everyone is asleep" else "Everyone is awake")
}

/** The lock-screen prompt was answered: remember it, and show the card when [on]. */
internal fun lockDone(phone: SharedPreferences, context: Context, askLock: MutableState<Boolean>, on: Boolean) {
    phone.edit().putBoolean("lockAsked", true).apply()
    Notify.setStatus(context, on)
    askLock.value = false
}

internal fun lockPromptAction(phone: SharedPreferences, context: Context, askLock: MutableState<Boolean>, granted: Boolean) =
    lockDone(phone, context, askLock, granted)

internal fun finishLockAction(phone: SharedPreferences, context: Context, askLock: MutableState<Boolean>) =
    lockDone(phone, context, askLock, false)

/** The unlock sheet's buy: the web page or Google Play, as Unlock chooses. */
internal fun openStoreAction(context: Context) = Unlock.buy(context as Activity)

// Home's icons and banners open the settings screen, the unlock, kids and drop-nap sheets and the
// reports; the settings' add row opens the add-a-child sheet. The reports screen, the unlock and
// sounds sheets and the two time dialogs close through the handlers after them.
internal fun openSettings(settings: MutableState<Boolean>) { settings.value = true }
internal fun openUnlock(unlocking: MutableState<Boolean>) { unlocking.value = true }
internal fun openKids(kidsOpen: MutableState<Boolean>) { kidsOpen.value = true }
internal fun openDropNap(dropping: MutableState<Boolean>) { dropping.value = true }
internal fun openReports(reports: MutableState<Boolean>) { reports.value = true }
internal fun openAddKid(addingKid: MutableState<Boolean>) { addingKid.value = true }
internal fun closeReports(reports: MutableState<Boolean>) { reports.value = false }
internal fun closeUnlock(unlocking: MutableState<Boolean>) { unlocking.value = false }
internal fun closeSounds(sounds: MutableState<Boolean>) { sounds.value = false }
internal fun closeAdjusting(adjusting: MutableState<Boolean>) { adjusting.value = false }
internal fun closeWokeEarlier(wokeEarlier: MutableState<Boolean>) { wokeEarlier.value = false }

// A sheet that shows the note closes with it, so a refusal it showed doesn't stay behind on home.
internal fun closeSleepSheet(sleepSheet: MutableState<SleepDraft?>) { sleepSheet.value = null }
internal fun dismissSleepSheet(sleepSheet: MutableState<SleepDraft?>, note: MutableState<String?>) { closeSleepSheet(sleepSheet); note.value = null }
internal fun closeFeedSheet(feedSheet: MutableState<FeedDraft?>) { feedSheet.value = null }
internal fun dismissFeedSheet(feedSheet: MutableState<FeedDraft?>, note: MutableState<String?>) { closeFeedSheet(feedSheet); note.value = null }
internal fun closeFinding(finding: MutableState<String?>) { finding.value = null }
internal fun dismissFinding(finding: MutableState<String?>, note: MutableState<String?>) { closeFinding(finding); note.value = null }
internal fun closeRemoveKid(removingKid: MutableState<Boolean>) { removingKid.value = false }
internal fun dismissRemoveKid(removingKid: MutableState<Boolean>, note: MutableState<String?>) { closeRemoveKid(removingKid); note.value = null }
internal fun dismissKids(kidsOpen: MutableState<Boolean>, note: MutableState<String?>) { kidsOpen.value = false; note.value = null }
internal fun dismissAddKid(addingKid: MutableState<Boolean>, note: MutableState<String?>) { addingKid.value = false; note.value = null }

/** The kids sheet's add row: the add-a-child sheet in its place. */
internal fun kidsToAddKid(kidsOpen: MutableState<Boolean>, addingKid: MutableState<Boolean>) { kidsOpen.value = false; addingKid.value = true }

/** Home's update line: installs the ready release. */
internal fun installRelease(release: State<Updates.Release?>, context: Context) { release.value?.let { Updates.open(context, it) } }

// Home's no-nap answer and its undo.
internal fun noNapAction(note: MutableState<String?>, toast: MutableState<Toast?>, me: MutableState<String?>) =
    run(note, toast, Act.noNap(me.value), "No nap today: an earlier bedtime")
internal fun noNapUndoAction(note: MutableState<String?>, toast: MutableState<Toast?>) = run(note, toast, Act.noNapUndo(), "The nap is back in the plan")

/** The dock's feed choices: a feed logged now. */
internal fun logFeedAction(note: MutableState<String?>, toast: MutableState<Toast?>, me: MutableState<String?>, kind: String, side: String?, ml: Long?) =
    run(note, toast, Act.feed(me.value, kind, side, ml), "Feed logged")

/** Opens the sleep sheet on [s]: home's today rows and the reports' sleeps. */
internal fun openSleepSheetAction(sleepSheet: MutableState<SleepDraft?>, s: Sleep) { sleepSheet.value = draftOf(s) }

/** Opens the feed sheet on [f], or on a new feed of [kind] with the side that's next. */
internal fun feedEditAction(f: Feed?, kind: String, st: Status, now: Long, feedSheet: MutableState<FeedDraft?>) {
    feedSheet.value = feedDraft(f, kind, st.feed.nextSide, now)
}

// The sleep sheet's save, delete and join, and the feed sheet's save and delete. A save or join
// that is refused keeps its sheet open with the note.
internal fun saveDraftAction(note: MutableState<String?>, toast: MutableState<Toast?>, me: MutableState<String?>, sleepSheet: MutableState<SleepDraft?>, draft: SleepDraft) {
    run(note, toast, sleepAction(draft, me.value), "Saved"); if (note.value == null) sleepSheet.value = null
}
internal fun askDeleteSleep(sleepSheet: MutableState<SleepDraft?>, data: State<NapsData>, id: String, deleting: MutableState<Sleep?>) {
    sleepSheet.value = null; deleting.value = data.value.sleeps.first { it.id == id }
}
internal fun joinSleepAction(s: SleepDraft, note: MutableState<String?>, toast: MutableState<Toast?>, sleepSheet: MutableState<SleepDraft?>, with: String) {
    run(note, toast, Act.merge(s.id!!, with), "Joined"); sleepSheet.value = null
}
internal fun onSaveFeed(note: MutableState<String?>, toast: MutableState<Toast?>, me: MutableState<String?>, feedSheet: MutableState<FeedDraft?>, draft: FeedDraft) {
    run(note, toast, feedAction(draft, me.value), "Feed saved"); if (note.value == null) feedSheet.value = null
}
internal fun askDeleteFeed(feedSheet: MutableState<FeedDraft?>, feedDeleting: MutableState<String?>, id: String) {
    feedSheet.value = null; feedDeleting.value = id
}

/** The remove sheet's confirm, for the viewed child. */
internal fun removeViewedKid(name: String, note: MutableState<String?>, toast: MutableState<Toast?>, removing: MutableState<Boolean>) =
    removeChildAction(note, toast, removing, Store.childId(), name)

/** The home-server dialog closed; once connected, the welcome isn't needed. */
internal fun importDialogDone(context: Context, importing: MutableState<Boolean>, welcome: MutableState<Boolean>) {
    importing.value = false; if (Bridge.on(context)) welcome.value = false
}

/** Which parent this phone is, and the home server. */
@Composable
fun SettingsDialog(
    context: Context, now: Long, parents: () -> List<Parent>, me: MutableState<String?>,
    dialog: MutableState<Boolean>, importing: MutableState<Boolean>,
) = AlertDialog(
    onDismissRequest = { closeDialogAction(dialog) },
    confirmButton = { TextButton(onClick = { closeDialogAction(dialog) }) { Text("Done") } },
    text = {
        SettingsDialogContent(context, now, parents, me.value, { setMeAction(context, me, it) }) {
            closeDialogAction(dialog); openImportDialog(importing)
        }
    },
)

/** Connects to a home server; [onDone] gets null when it closes. */
@Composable
fun ImportDialog(onDone: (String?) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val url = remember { mutableStateOf(Bridge.url(context) ?: "") }
    val key = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val problem = remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = { dismissImportDialog(onDone, busy) },
        confirmButton = { ImportDialogConfirm(scope, context, onDone, busy, key, problem, url)() },
        dismissButton = { ImportDialogCancel(onDone, busy)() },
        title = { Text("Connect to home server") },
        text = { ImportDialogFields(url, key, problem)() },
    )
}

/** A time with its picker and nudges, then its two answers: [onCancel] and [onSave]. */
@Composable
internal fun TimeRow(label: String, value: Long, onChange: (Long) -> Unit, onCancel: () -> Unit, onSave: () -> Unit) = Column {
    TimeCol(label, value, System.currentTimeMillis(), Store.zone, false, Modifier.fillMaxWidth(), onChange)
    Row(Modifier.align(Alignment.End)) {
        TextButton(onClick = onCancel) { Text("Cancel") }
        TextButton(onClick = onSave) { Text("Save") }
    }
}

// The dialog can't close while a connect run is in flight.
internal fun dismissImportDialog(onDone: (String?) -> Unit, busy: MutableState<Boolean>) { if (!busy.value) onDone(null) }
