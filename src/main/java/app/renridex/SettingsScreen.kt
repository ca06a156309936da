/*
 * Pieces of the settings screen shared by its rows.
 *
 * The settings screen: a menu of summary rows (the child, then MenuSummaryRows's and
 * MenuAppRows's rows), and a page for each, chosen by the page state. Every settings change
 * goes through patch as one Act.settings action; a refusal shows at the top of the page.
 */
package app.renridex

import android.Manifest
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TimePicker
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.renridex.core.NapsData
import app.renridex.core.Parent
import app.renridex.home.Kid
import app.renridex.home.dateLabel
import app.renridex.home.dur
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A settings row's title with its muted line below when there is one. */
@Composable
internal fun Label(title: String, sub: String?, modifier: Modifier) {
    Column(modifier) {
        Text(title, style = body(16f, FontWeight.Medium))
        if (sub != null) Text(sub, style = body(13.5f, color = C.mut).copy(lineHeight = 19.sp))
    }
}

private val TITLES = mapOf(
    "family" to "Family", "schedule" to "Schedule", "alerts" to "Alerts and lock screen", "feeds" to "Feeds and sounds",
    "look" to "Look", "data" to "Your data", "about" to "About and help",
)

/** The settings screen for the viewed child's [data]; back leaves a page for the menu, then closes. */
@Composable
fun SettingsScreen(
    data: NapsData, now: Long, me: String?, kids: List<Kid>,
    onMe: (String?) -> Unit, onConnect: () -> Unit, onUnlock: () -> Unit, onSounds: () -> Unit,
    onAddChild: () -> Unit, onRemoveChild: () -> Unit, onClose: () -> Unit,
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // rememberSaveable keeps the open page across a configuration change or process restore. The
    // error note below uses plain remember, so it starts empty again after such a restore.
    val page = rememberSaveable { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Each of these is read from its store once, when the screen enters composition; remember has
    // no keys. A change made outside this screen shows only after the screen is composed again.
    // The Now Bar flag is the exception, because observeResume refreshes it.
    val look = remember { mutableStateOf(LookPref.get(context)) }
    val statusOn = remember { mutableStateOf(Notify.statusOn(context)) }
    val alertsOn = remember { mutableStateOf(Notify.alertsOn(context)) }
    // Holds which switch, "status" or "alerts", is waiting for the notification permission. It is
    // set by turnOn and cleared by onNotifyToggled.
    val pending = remember { mutableStateOf<PendingToggle?>(null) }
    val nowBarOn = remember { mutableStateOf(NowBar.on(context)) }
    // The launcher's boolean result is whether the permission was granted, and it goes straight to
    // onNotifyToggled along with the states it may switch on.
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        onNotifyToggled(context, statusOn, pending, alertsOn, it)
    }
    // The Now Bar switch lives in Android's settings, so it is read again on each return.
    DisposableEffect(owner) { observeResume(owner, context, nowBarOn, this) }
    // One back step: from any page it returns to the menu, and only on the menu does it close the
    // screen. Both the system back and the round header button use this same lambda, so the two
    // never disagree.
    val back = { if (page.value != null) page.value = null else onClose() }
    BackHandler(onBack = back)
    val s = data.settings
    // This fallback name is spliced into sentences such as "Add who looks after the baby", whereas
    // the title and the child row use "Baby" on its own.
    val baby = s.babyName ?: "the baby"
    Column(
        Modifier.fillMaxSize().background(C.bg).systemBarsPadding().verticalScroll(rememberScrollState())
            .padding(start = 14.dp, end = 14.dp, bottom = 40.dp)
    ) {
        Row(Modifier.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(44.dp).background(C.card, CircleShape).border(1.dp, C.line, CircleShape)
                    .clickable(onClick = back)
                    .semantics { contentDescription = if (page.value != null) "Back" else "Close" },
                Alignment.Center,
            ) { Canvas(Modifier.size(18.dp).rotate(180f)) { drawIcon(C.ink) { chev(it) } } }
            // The "baby" page is titled with the child's name rather than from TITLES. The menu's
            // null key, and any key missing from the map, both fall through to "Settings".
            val title = if (page.value == "baby") s.babyName ?: "Baby" else TITLES[page.value] ?: "Settings"
            Text(title, Modifier.padding(start = 12.dp), style = body(22f, FontWeight.SemiBold))
        }
        // The note stays above whichever page is shown until the next patch replaces it with
        // whatever Store.act returns.
        error.value?.let { SettingsNote(it) }
        // This when has no else branch, so a key with no branch here renders only the header and
        // the note.
        when (page.value) {
            null -> {
                Section {
                    // With no kids listed, one row is built from the settings themselves.
                    // Otherwise each kid gets a row, and only the one matching Store.childId() is
                    // marked "Shown now".
                    if (kids.isEmpty()) {
                        LinkRow(s.babyName ?: "Baby", s.birthDate?.let { "Born ${dateText(it)}" }, "Edit") { openBabyPage(page) }
                    } else {
                        val child = Store.childId()
                        kids.forEach { k ->
                            LinkRow(k.name, if (k.id == child) "Shown now" else null, "Edit") { onKidClick(k, child, page) }
                        }
                    }
                }
                val a = s.alerts
                // This counts how many of the four alerts are set: a nullable setting counts when
                // it is non-null, and a flag counts when it is true. For example, napLead set,
                // bedtime false, longNap null and wakeNudge true gives 2.
                val count = listOf(a.napLead != null, a.bedtime, a.longNap != null, a.wakeNudge).count { it }
                // This is null when no parent's id matches me, which makes MenuSummaryRows leave
                // out the "this phone is" note.
                val my = s.parents.firstOrNull { it.id == me }?.name
                Section { MenuSummaryRows(s, baby, my, page, context, alertsOn.value, count, look.value).Content() }
                Section { MenuAppRows(context, page, onUnlock).Content() }
            }
            "baby" -> Section { BabyInfoContent(s, now, context, kids, onAddChild, error, onRemoveChild, baby)() }
            "family" -> {
                Section { ParentsContent(s, error)() }
                // Choosing whose phone this is only makes sense with someone to choose, so the row
                // is hidden while the list is empty.
                if (s.parents.isNotEmpty()) Section { MeContent(s, me, onMe)() }
            }
            "schedule" -> {
                Section { NapRows(s, error)() }
                Section { BedtimeRows(s, context, error)() }
                Section { NapCapRows(s, error).invoke() }
            }
            "alerts" -> {
                // The launcher and the pending state go in together, so the row can ask for the
                // permission and the answer can be matched back to the switch that asked.
                Section { StatusAlertRows(context, ask, this@Column, statusOn, pending, alertsOn).invoke() }
                // The Now Bar rows appear only when NowBar.samsung is true; on other phones the
                // alerts page has two sections.
                if (NowBar.samsung) Section { NowBarRows(context, nowBarOn).invoke() }
                Section { AlertSettingsRows(s.alerts, s, context, error).invoke() }
            }
            "feeds" -> Section { LogFeedsContent(s, context, onSounds, error)() }
            "look" -> Section { DayNightContent(look.value) { v -> LookPref.set(context, v); look.value = v }() }
            "data" -> {
                Heading("Sync between phones")
                Section { DriveRows(now) }
                Heading("Backup")
                Section { BackupRows(now) }
                Heading("Home server")
                Section { ConnectionContent(context, now, onConnect)() }
            }
            "about" -> Section { AboutContent(context, this@Column)() }
        }
    }
}

/** The menu's child row: shows [kid]'s details, picking that child first. */
internal fun onKidClick(kid: Kid, child: String, page: MutableState<String?>) {
    // Store.pick runs only when another child is tapped, and it runs before the page opens so the
    // baby page shows the picked child.
    if (kid.id != child) Store.pick(kid.id)
    page.value = "baby"
}

internal fun openBabyPage(page: MutableState<String?>) { page.value = "baby" }

/** A card of rows. */
@Composable
internal fun Section(content: @Composable () -> Unit) {
    // The top padding comes before the background, so the 12 dp gap between cards stays outside
    // the card. The later padding insets the rows inside it.
    Column(
        Modifier.padding(top = 12.dp).fillMaxWidth().background(C.card, RoundedCornerShape(18.dp))
            .padding(horizontal = 16.dp, vertical = 4.dp)
    ) { content() }
}

/** The last change's refusal, above the page. */
@Composable
internal fun SettingsNote(text: String) = Text(text, Modifier.padding(vertical = 6.dp), style = body(14.5f, FontWeight.SemiBold, C.coral))

/** A heading above a section. */
@Composable
internal fun Heading(text: String) =
    Text(text.uppercase(), Modifier.padding(start = 4.dp, top = 18.dp), style = body(12.5f, FontWeight.SemiBold, C.mut, 0.06.sp))

/** A divider line, then [content]. */
@Composable
internal fun RowLine(content: @Composable () -> Unit) {
    // The divider is drawn above the content, so a caller can put the first row without RowLine to
    // avoid a line at the card's top edge.
    Box(Modifier.fillMaxWidth().height(1.dp).background(C.line))
    content()
}

/** A menu row: [icon], [title] with [sub] below, and a chevron. */
@Composable
internal fun NavRow(icon: Ic, title: String, sub: String, onClick: () -> Unit) {
    // Because clickable comes before padding, the whole row, padding included, responds to taps.
    // The 64 dp minimum keeps rows with short text at the same height.
    Row(
        Modifier.fillMaxWidth().heightIn(min = 64.dp).clickable(onClick = onClick).padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Canvas(Modifier.size(22.dp)) { drawIcon(icon, this) }
        // The weight lets the label take all width left between the two fixed-size canvases, so
        // the chevron stays at the row's end.
        Label(title, sub, Modifier.weight(1f))
        Canvas(Modifier.size(16.dp)) { drawChevron(this) }
    }
}

/** A tappable row: [title] with [subtitle] below, [trailing] (a value or an action) at the end, and an × while [clear] is given. */
@Composable
internal fun LinkRow(title: String, subtitle: String?, trailing: String, clear: (() -> Unit)? = null, onTap: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = 56.dp).clickable(onClick = onTap).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Label(title, subtitle, Modifier.weight(1f))
        Text(trailing, style = body(15f, FontWeight.Medium, C.moon))
        // The × has its own clickable, so a tap on it goes to clear rather than to the row's
        // onTap. With clear null, no × is drawn.
        if (clear != null) {
            Text("×", Modifier.clickable(onClick = clear).padding(6.dp).semantics { contentDescription = "Clear" }, style = body(20f, color = C.mut))
        }
    }
}

/** A row that shows the [selected] option's label and opens the [options] to pick from. */
@Composable
internal fun <T> ChoiceRow(label: String, support: String?, options: List<Pair<T, String>>, selected: T, onSelect: (T) -> Unit) {
    // Each ChoiceRow keeps its own open or closed state, so opening one dropdown does not affect
    // the others.
    val expanded = remember { mutableStateOf(false) }
    Box {
        Row(
            Modifier.fillMaxWidth().heightIn(min = 56.dp).clickable { openDropdown(expanded) }.padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Label(label, support, Modifier.weight(1f))
            // The selected value is found by equality among the options. A stored value that is
            // not among them shows as blank text rather than failing.
            Text(options.firstOrNull { it.first == selected }?.second ?: "", style = body(15f, FontWeight.Medium, C.moon))
        }
        DropdownMenu(expanded.value, { closeDropdown(expanded) }, containerColor = C.card) {
            // Only the option equal to selected gets the check mark, as its trailing icon.
            options.forEach { (v, text) ->
                DropdownMenuItem({ Text(text, style = body(15f)) }, { onOptionPicked(onSelect, v, expanded) },
                    trailingIcon = if (v == selected) { { Check() } } else null)
            }
        }
    }
}

internal fun openDropdown(expanded: MutableState<Boolean>) { expanded.value = true }
internal fun closeDropdown(expanded: MutableState<Boolean>) { expanded.value = false }
/**
 * The choice is handed on before the menu closes. The menu closes whether or not onSelect's change
 * was accepted.
 */
internal fun <T> onOptionPicked(onSelect: (T) -> Unit, value: T, expanded: MutableState<Boolean>) {
    onSelect(value)
    expanded.value = false
}

/** A row with a switch; the whole row toggles it. */
@Composable
internal fun SettingsSwitchRow(label: String, support: String?, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The row holds the toggle, and the Switch gets a null change callback, so the Switch only
    // shows the state and every tap goes through onChange once.
    Row(
        Modifier.fillMaxWidth().heightIn(min = 56.dp).toggleable(checked, role = Role.Switch, onValueChange = onChange)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Label(label, support, Modifier.weight(1f))
        Switch(checked, null)
    }
}

/**
 * SegRowPicker is built and invoked at once on each composition. This wrapper only keeps the call
 * short for callers.
 */
@Composable
internal fun SegRow(label: String, desc: String?, opts: List<Pair<String, String>>, value: String, onChange: (String) -> Unit) =
    SegRowPicker(label, desc, opts, value, onChange)()

/**
 * The argument order differs between the two signatures: the hint comes first when TextRowContent
 * is built.
 */
@Composable
internal fun TextRow(title: String, value: String, hint: String, onDone: (String) -> Unit) =
    TextRowContent(hint, title, value, onDone)()

/** The people who log: each can be renamed or removed, and someone added. The list is saved whole. */
@Composable
internal fun Parents(parents: List<Parent>, onChange: (JsonElement) -> Unit) {
    // This is a snapshot of every person as an id and name pair. Each rename, removal or addition
    // edits this snapshot and sends the whole list, not a single change.
    val cur = parents.map { Pair<String?, String>(it.id, it.name) }
    parents.forEach { ParentsRow(it, onChange, cur, ::parentsJson) }
    ParentsAdd(onChange, cur)
}

/** Parents' remove: the list without [parent]. */
internal fun removeParent(onSave: (JsonElement) -> Unit, cur: List<Pair<String?, String>>, parent: Parent) =
    onSave(parentsJson(cur.filter { it.first != parent.id }))

/** Parents' add row, Done on the keyboard: a name that isn't blank joins the list. */
internal fun addParentOnDone(onSave: (JsonElement) -> Unit, cur: List<Pair<String?, String>>, name: MutableState<String>) {
    // Blank or space-only names are dropped when Done is pressed. addParentOnClick itself does no
    // such check.
    if (name.value.isNotBlank()) addParentOnClick(onSave, cur, name)
}

/** Parents' add row, "Add": [name] joins the list, without an id, and the field clears. */
internal fun addParentOnClick(onSave: (JsonElement) -> Unit, cur: List<Pair<String?, String>>, name: MutableState<String>) {
    // The new person is appended with a null id, so the array carries an explicit null id for that
    // entry.
    onSave(parentsJson(cur + Pair(null, name.value)))
    // The field clears right after the save is sent, whatever the reducer made of it.
    name.value = ""
}

/** Known people keep their id; a new one goes without and gets one from the reducer. */
private fun parentsJson(list: List<Pair<String?, String>>): JsonElement =
    JsonArray(list.map { (id, name) -> buildJsonObject { put("id", id); put("name", name) } })

/** Runs [block] each time the element loses focus. */
internal fun Modifier.onFocusLost(block: () -> Unit): Modifier = composed { FocusLostModifier(block)(this) }

/** One settings patch; a refusal shows in [error]. */
internal fun patch(error: MutableState<String?>, build: JsonObjectBuilder.() -> Unit) {
    // Every patch overwrites the shared error with Store.act's result, so each change replaces the
    // note left by the one before.
    error.value = Store.act(Act.settings(build))
}

/** One alert setting. */
internal fun alerts(error: MutableState<String?>, key: String, value: JsonElement) = patch(error) { alertsPatch(key, value, this) }

/**
 * This wraps one key in an "alerts" object. For example, key "bedtime" with a true value sends
 * {"alerts":{"bedtime":true}}, so one patch touches one alert.
 */
internal fun alertsPatch(key: String, value: JsonElement, body: JsonObjectBuilder) = body.put("alerts", JsonObject(mapOf(key to value)))

/** A lock-screen or alerts switch waiting on the notification permission. */
internal class PendingToggle(val key: String)

/** A notification switch: off at once, on once notifications may show, after asking when they may not. */
internal fun turnOn(
    context: Context, ask: ActivityResultLauncher<String>, pending: MutableState<PendingToggle?>,
    key: String, want: Boolean, apply: (Boolean) -> Unit,
) {
    // Turning a switch off, or turning it on when notifications may already show, applies at once.
    // Otherwise apply is not called here at all.
    if (!want || Notify.canNotify(context)) return apply(want)
    // The key is recorded so the permission answer, which carries only a boolean, can tell which
    // switch to turn on.
    pending.value = PendingToggle(key)
    ask.launch(Manifest.permission.POST_NOTIFICATIONS)
}

/** The permission's answer: the waiting switch goes on when it is granted. */
internal fun onNotifyToggled(
    context: Context, statusOn: MutableState<Boolean>, pending: MutableState<PendingToggle?>,
    alertsOn: MutableState<Boolean>, granted: Boolean,
) {
    // The key is read and pending cleared before the grant is checked, so a denial also drops the
    // waiting toggle and leaves both switches as they were.
    val key = pending.value?.key
    pending.value = null
    if (!granted) return
    // Only the keys "status" and "alerts" are acted on, and each sets both the stored flag and the
    // on-screen state. Any other key is dropped.
    if (key == "status") { Notify.setStatus(context, true); statusOn.value = true }
    if (key == "alerts") { Notify.setAlerts(context, true); alertsOn.value = true }
}

/** Reads the Now Bar flag again each time the app comes back to the front. */
internal fun observeResume(
    owner: LifecycleOwner, context: Context, nowBarOn: MutableState<Boolean?>, scope: DisposableEffectScope,
): DisposableEffectResult {
    // Only ON_RESUME triggers a read, which covers returning from Android's settings, where the
    // Now Bar switch lives.
    val observer = LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_RESUME) nowBarOn.value = NowBar.on(context) }
    owner.lifecycle.addObserver(observer)
    // DisposableEffect runs this result's disposal when the owner changes or the screen leaves
    // composition.
    return LifecycleObserverDisposable(owner, observer)
}

/** The platform's date picker on [current] (yyyy-MM-dd), or on today. */
internal fun pickDate(now: Long, context: Context, current: String?, onPick: (String) -> Unit) =
    openDatePicker(current ?: "", now, context, onPick)

/** The platform's clock picker on [current] ("HH:mm"), or on [fallback]; the pick comes back as "HH:mm". */
internal fun pickTime(context: Context, current: String?, fallback: String, title: String? = null, onPick: (String) -> Unit) {
    // The time string must be two colon-separated numbers. For example, "07:30" gives 7 and 30,
    // and a value without that shape throws here before any dialog opens.
    val (h, m) = (current ?: fallback).split(":").map { it.toInt() }
    // The false argument sets a 12-hour dial, but the listener still receives the hour as 0 to 23,
    // so the stored form stays 24-hour.
    val dialog = TimePickerDialog(context, { p, hh, mm -> onTimeSet(onPick, p, hh, mm) }, h, m, false)
    title?.let { dialog.setTitle(it) }
    dialog.show()
}

/**
 * Both parts are zero-padded to two digits. For example, h 7 and m 5 become "07:05", which matches
 * the form pickTime parses.
 */
internal fun onTimeSet(onPick: (String) -> Unit, picker: TimePicker, h: Int, m: Int) =
    onPick("${h.toString().padStart(2, '0')}:${m.toString().padStart(2, '0')}")

internal fun openWeb(context: Context, url: String) {
    // NEW_TASK allows starting from a context that is not an activity. runCatching turns a failed
    // start, such as no app to open the link, into doing nothing.
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

/** The installed version's name. */
internal fun versionOf(context: Context): String =
    runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: BuildConfig.VERSION_NAME

/** Minutes as "1h 30m". */
internal fun hm(m: Int): String = dur(m.toLong())

/**
 * Both ends go through clock12 and are joined with an en dash, as in the schedule row's bedtime
 * summary.
 */
internal fun range12(a: String, b: String): String = "${clock12(a)} – ${clock12(b)}"

/** A yyyy-MM-dd date as "Mar 5, 2026". */
internal fun dateText(d: String?): String = d?.let { dateLabel(it) + ", " + it.take(4) } ?: "Not set"

/** The menu icons, on a 24-unit grid. */
internal fun drawIcon(icon: Ic, d: DrawScope) = d.drawIcon(C.soft) { c ->
    val line = Stroke(2f, cap = StrokeCap.Round)
    // Every shape uses coordinates on the 24-unit grid with a 2-unit round stroke, and drawIcon
    // fits that grid to the canvas.
    when (icon) {
        Ic.Family -> { drawCircle(c, 3.5f, Offset(9f, 8f), style = line); drawCircle(c, 2.5f, Offset(17f, 10f), style = line)
            drawArc(c, 180f, 180f, false, Offset(3f, 14f), Size(12f, 10f), style = line) }
        Ic.Clock -> { drawCircle(c, 9f, Offset(12f, 12f), style = line)
            drawLine(c, Offset(12f, 12f), Offset(12f, 7f), 2f, StrokeCap.Round); drawLine(c, Offset(12f, 12f), Offset(15.5f, 14f), 2f, StrokeCap.Round) }
        Ic.Bell -> { drawRoundRect(c, Offset(6f, 4f), Size(12f, 13f), CornerRadius(6f), style = line)
            drawLine(c, Offset(4f, 17f), Offset(20f, 17f), 2f, StrokeCap.Round); drawCircle(c, 1.6f, Offset(12f, 20.5f)) }
        // There are four vertical bars centred on y 12, with half-heights 3, 7, 4 and 2. For
        // example, the bar at x 10 runs from y 5 to 19.
        Ic.Wave -> listOf(6f to 3f, 10f to 7f, 14f to 4f, 18f to 2f).forEach { (x, h) -> drawLine(c, Offset(x, 12f - h), Offset(x, 12f + h), 2f, StrokeCap.Round) }
        Ic.Moon -> moon(c)
        // Three outlined bars 4 units tall start at y 4, 10 and 16, which leaves a 2-unit gap
        // between each pair.
        Ic.Data -> listOf(4f, 10f, 16f).forEach { y -> drawRoundRect(c, Offset(5f, y), Size(14f, 4f), CornerRadius(2f), style = line) }
        Ic.Info -> { drawCircle(c, 9f, Offset(12f, 12f), style = line)
            drawLine(c, Offset(12f, 11f), Offset(12f, 16.5f), 2f, StrokeCap.Round); drawCircle(c, 1.3f, Offset(12f, 7.5f)) }
        Ic.Key -> { drawCircle(c, 4f, Offset(8f, 12f), style = line)
            drawLine(c, Offset(12f, 12f), Offset(20f, 12f), 2f, StrokeCap.Round); drawLine(c, Offset(17f, 12f), Offset(17f, 15f), 2f, StrokeCap.Round) }
    }
}

/**
 * The menu chevron uses the muted colour, while the header's back button draws the same glyph in
 * ink, turned 180 degrees.
 */
internal fun drawChevron(d: DrawScope) = d.drawIcon(C.mut) { chev(it) }

/**
 * This is an 18 dp canvas used as the trailing icon of the selected dropdown option.
 */
@Composable
internal fun Check() = Canvas(Modifier.size(18.dp)) { drawCheck(this) }

/**
 * The two strokes share the point (10, 17.5), so they join into one tick.
 */
internal fun drawCheck(d: DrawScope) = d.drawIcon(C.moon) { c ->
    drawLine(c, Offset(5f, 12.5f), Offset(10f, 17.5f), 2.2f, StrokeCap.Round)
    drawLine(c, Offset(10f, 17.5f), Offset(19f, 7f), 2.2f, StrokeCap.Round)
}

/** Places a measured row at its layout's origin. */
internal fun placeAtOrigin(placeable: Placeable, scope: Placeable.PlacementScope) = with(scope) { placeable.place(0, 0) }
