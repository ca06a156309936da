/*
 * Decides whether the first-launch welcome should show and records when it has, and imports a
 * Huckleberry CSV export into the current child. The import reads and parses on the IO dispatcher.
 * It then reports through the Compose states the caller passes in: an error text in problem, or on
 * success a summary in brought, the feeds flag and step set to "1".
 *
 * The welcome screen walks through its steps: "0" start fresh or bring data, "import" (a
 * Huckleberry CSV, a backup file or a home server), "1" the baby, "2" the parents, "3" alerts,
 * the lock screen and feeds, "4" done. The answers are saved as one settings patch.
 */
package app.renridex

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import android.widget.DatePicker
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.renridex.core.ImportError
import app.renridex.core.importHuckleberry
import app.renridex.core.local
import app.renridex.home.dateLabel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.put

// First launch. "Welcomed" is phone-local state kept in the "phone" prefs.
// The welcome shows only on a phone that was never welcomed, isn't bridged,
// and whose child is still empty.
object Welcome {
    private fun phone(c: Context) = c.getSharedPreferences("phone", Context.MODE_PRIVATE)
    fun needed(c: Context): Boolean {
        // done is the only writer of this flag, so once it is set the welcome never shows again on
        // this phone.
        if (phone(c).getBoolean("welcomed", false)) return false
        // A phone with Bridge on never shows the welcome.
        if (Bridge.on(c)) return false
        // Any recorded sleep, baby name or birth date counts as existing data and skips the
        // welcome.
        val data = Store.data.value
        return data.sleeps.isEmpty() && data.settings.babyName == null && data.settings.birthDate == null
    }
    fun done(c: Context) { phone(c).edit().putBoolean("welcomed", true).apply() }
}

internal suspend fun importHuckFile(
    context: Context, uri: Uri,
    problem: MutableState<String?>, feeds: MutableState<Boolean>,
    brought: MutableState<String?>, step: MutableState<String>,
) {
    // Parse off the main thread — a big export is a big file read.
    val r = withContext(Dispatchers.IO) {
        // A null stream (hitting the !!), a read error or a parse ImportError all become a
        // failure, handled by onFailure below.
        runCatching {
            val csv = context.contentResolver.openInputStream(uri)!!
                .use { it.readBytes().toString(Charsets.UTF_8) }
            // Parses against the current child's data, Store's zone and the current time; the
            // result carries replacement data and counts of sleeps and feeds added.
            importHuckleberry(Store.data.value, csv, Store.zone, System.currentTimeMillis())
        }
    }
    r.onSuccess { r ->
        if (r.added == 0 && r.feedsAdded == 0) {
            problem.value = "No sleeps found in that file. Is it the CSV from Huckleberry's export?"
        } else {
            Store.replaceChild(r.data); if (r.feedsAdded > 0) feeds.value = true
            // For example, added 3 and feedsAdded 2 gives "Brought in 3 sleeps and 2 feeds from
            // Huckleberry."; added 1 and feedsAdded 0 gives "Brought in 1 sleep from Huckleberry."
            brought.value = "Brought in ${r.added} sleep${if (r.added == 1) "" else "s"}" +
                (if (r.feedsAdded > 0) " and ${r.feedsAdded} feed${if (r.feedsAdded == 1) "" else "s"}" else "") + " from Huckleberry."
            step.value = "1"
        }
    }.onFailure { e -> problem.value = (e as? ImportError)?.message ?: "That file couldn't be read. Is it the CSV from Huckleberry's export?" }
}

/**
 * The first-launch welcome. [onConnect] opens the home-server dialog; [onDone] gets the message
 * to show on the home screen once the welcome is finished.
 */
@Composable
fun WelcomeScreen(now: Long, onConnect: () -> Unit, first: String = "0", onDone: (String?) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val step = rememberSaveable { stepState(first) }
    val name = rememberSaveable { babyNameState() }
    val date = rememberSaveable { dateState() }
    val problem = rememberSaveable { problemState() }
    val due = rememberSaveable { dueDateFlagState() }
    val sex = rememberSaveable { babySexState() }
    val parent = rememberSaveable { parentNameState() }
    val partner = rememberSaveable { partnerNameState() }
    val alerts = rememberSaveable { alertsState() }
    val status = rememberSaveable { napNotifyState() }
    val feeds = rememberSaveable { hasFeedsState() }
    val brought = rememberSaveable { broughtState() }
    val ask = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        applyNotificationSettings(context, alerts, status, it)
    }
    val csv = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { importHuckFile(context, uri, problem, feeds, brought, step) }
    }
    val backup = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) importBackup(context, onDone, problem, uri)
    }
    Column(
        Modifier.fillMaxSize().background(C.bg).verticalScroll(rememberScrollState())
            .systemBarsPadding().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        when (step.value) {
            "0" -> {
                WelcomeText("Welcome to Renridex")
                WelcomeCard("Naps and nights, one tap each", "Renridex keeps the log and works out the wake windows and the next nap from your baby's age and day.")
                WelcomeOption("Start fresh", "Set up in a minute") { chooseStartStep(step, problem) }
                WelcomeOption("Bring my data", "From Huckleberry, a backup file or a home server") { chooseFromImport(step, problem) }
            }
            "import" -> {
                WelcomeText("Bring your data")
                WelcomeOption("Huckleberry", "The CSV from Huckleberry's export") { pickCsvFile(csv) }
                WelcomeOption("A Renridex backup file", "Replaces everything on this phone") { pickJsonBackup(backup) }
                WelcomeOption("A home server", "Keeps this phone in step with it", onConnect)
                WelcomeOption("Back", "Start fresh instead") { backToStart(step) }
            }
            "1" -> {
                brought.value?.let { WelcomeCard("Welcome back", it) }
                WelcomeText("Your baby")
                HintField("Baby's name", name.value, "First name or nickname") { onNameChange(name, it) }
                SegmentPicker(listOf("girl" to "Girl", "boy" to "Boy", "" to "Not saying"), sex.value ?: "") { onSexChange(sex, it) }
                WelcomeSwitch("Not born yet", "Plans start from the due date", due.value) { onDueChange(due, it) }
                if (due.value) DateField("Due date", date.value ?: "", now) { onDueDateChange(date, it) }
                else DateField("Birth date", date.value ?: "", now) { onBirthDateChange(date, it) }
                WelcomeButton("Next") { advanceStep(step, problem) }
            }
            "2" -> {
                WelcomeText("Who's logging")
                HintField("Your name", parent.value, "Shown on the sleeps you log") { onParentChange(parent, it) }
                HintField("Partner's name", partner.value, "Leave empty if it's just you") { onPartnerChange(partner, it) }
                WelcomeButton("Next") { advanceStep(step, problem) }
                WelcomeOption("Back", "") { stepBack(step) }
            }
            "3" -> {
                WelcomeText("Alerts and feeds")
                WelcomeSwitch("Alerts", "Before the nap window and at bedtime", alerts.value) { onAlertsChange(alerts, it) }
                WelcomeSwitch("Nap on the lock screen", "Asleep or awake, for how long, and what's next", status.value) { onStatusChange(status, it) }
                WelcomeSwitch("Log feeds too", "Adds the Fed button and shows feeds next to sleeps", feeds.value) { feeds.value = it }
                WelcomeButton("Done") { saveWelcome(context, ask, step, name, date, problem, due, sex, parent, partner, alerts, status, feeds, brought) }
                WelcomeOption("Not now", "Save without alerts") { saveSettings(context, ask, step, name, date, problem, due, sex, parent, partner, alerts, status, feeds, brought) }
            }
            else -> {
                WelcomeText("All set")
                WelcomeCard("Tap Asleep when ${name.value.trim().ifEmpty { "the baby" }} falls asleep", "and Woke up when the sleep ends. Everything else can wait for Settings.")
                WelcomeButton("Start") { finishWelcome(context, onDone, brought) }
            }
        }
        problem.value?.let { Text(it, style = body(14f, FontWeight.SemiBold, C.coral)) }
    }
}

internal fun stepState(first: String) = mutableStateOf(first)
internal fun babyNameState() = mutableStateOf("")
internal fun dateState() = mutableStateOf<String?>(null)
internal fun problemState() = mutableStateOf<String?>(null)
internal fun dueDateFlagState() = mutableStateOf(false)
internal fun babySexState() = mutableStateOf<String?>(null)
internal fun parentNameState() = mutableStateOf("")
internal fun partnerNameState() = mutableStateOf("")
internal fun alertsState() = mutableStateOf(true)
internal fun napNotifyState() = mutableStateOf(true)
internal fun hasFeedsState() = mutableStateOf(false)
internal fun broughtState() = mutableStateOf<String?>(null)

internal fun onNameChange(state: MutableState<String>, v: String) { if (v.length <= 30) state.value = v }
internal fun onSexChange(state: MutableState<String?>, v: String) { state.value = v.ifEmpty { null } }
internal fun onDueDateChange(state: MutableState<String?>, v: String) { state.value = v }
internal fun onBirthDateChange(state: MutableState<String?>, v: String) { state.value = v }
internal fun onParentChange(state: MutableState<String>, v: String) { if (v.length <= 30) state.value = v }
internal fun onPartnerChange(state: MutableState<String>, v: String) { if (v.length <= 30) state.value = v }
internal fun onDueChange(state: MutableState<Boolean>, v: Boolean) { state.value = v }
internal fun onAlertsChange(state: MutableState<Boolean>, v: Boolean) { state.value = v }
internal fun onStatusChange(state: MutableState<Boolean>, v: Boolean) { state.value = v }

internal fun chooseStartStep(step: MutableState<String>, problem: MutableState<String?>) { problem.value = null; step.value = "1" }
internal fun chooseFromImport(step: MutableState<String>, problem: MutableState<String?>) { problem.value = null; step.value = "import" }
internal fun advanceStep(step: MutableState<String>, problem: MutableState<String?>) {
    problem.value = null; step.value = (step.value.toInt() + 1).toString()
}
internal fun backToStart(step: MutableState<String>) { step.value = "0" }
internal fun stepBack(step: MutableState<String>) { step.value = (step.value.toInt() - 1).toString() }
internal fun onOptionClick(onPick: (String) -> Unit, key: String) = onPick(key)
internal fun applyChoice(onChange: (Boolean) -> Unit, checked: Boolean) = onChange(!checked)
internal fun runAction(action: () -> Unit) = action()

// Any file type may be picked; one that isn't what it should be shows the problem line.
internal fun pickCsvFile(open: ActivityResultLauncher<Array<String>>) = open.launch(arrayOf("text/csv", "text/comma-separated-values", "*/*"))
internal fun pickJsonBackup(open: ActivityResultLauncher<Array<String>>) = open.launch(arrayOf("application/json", "application/octet-stream", "*/*"))

internal fun importBackup(context: Context, onDone: (String?) -> Unit, problem: MutableState<String?>, uri: Uri) {
    Backup.read(context, uri)
        .onSuccess { Store.replaceAll(it); Welcome.done(context); onDone("Restored from the backup file.") }
        .onFailure { problem.value = "That file isn't a Renridex backup." }
}

/** Opens a date picker on [current] (yyyy-MM-dd), or on today when it is empty. */
internal fun openDatePicker(current: String, now: Long, context: Context, onPick: (String) -> Unit) {
    // DatePickerDialog months run from 0.
    val old = current.ifEmpty { local(now, Store.zone).date.toString() }.split("-").map { it.toInt() }
    DatePickerDialog(context, { p, y, m, d -> onDatePicked(onPick, p, y, m, d) }, old[0], old[1] - 1, old[2]).show()
}

internal fun onDatePicked(onPick: (String) -> Unit, picker: DatePicker, y: Int, m: Int, d: Int) =
    onPick("$y-${(m + 1).toString().padStart(2, '0')}-${d.toString().padStart(2, '0')}")

/** "Done": saves the answers, then turns on what was asked for once notifications may show. */
internal fun saveWelcome(
    context: Context, ask: ActivityResultLauncher<String>, step: MutableState<String>,
    name: MutableState<String>, date: MutableState<String?>, problem: MutableState<String?>,
    due: MutableState<Boolean>, sex: MutableState<String?>, parent: MutableState<String>,
    partner: MutableState<String>, alerts: MutableState<Boolean>, status: MutableState<Boolean>,
    feeds: MutableState<Boolean>, brought: MutableState<String?>,
) {
    saveSettings(context, ask, step, name, date, problem, due, sex, parent, partner, alerts, status, feeds, brought)
    if (problem.value != null || !(alerts.value || status.value)) return
    if (Notify.canNotify(context)) applyNotificationSettings(context, alerts, status, true)
    else ask.launch(Manifest.permission.POST_NOTIFICATIONS)
}

/** Saves the baby, the parents and the feeds choice as one settings patch; "Not now" stops here. */
internal fun saveSettings(
    context: Context, ask: ActivityResultLauncher<String>, step: MutableState<String>,
    name: MutableState<String>, date: MutableState<String?>, problem: MutableState<String?>,
    due: MutableState<Boolean>, sex: MutableState<String?>, parent: MutableState<String>,
    partner: MutableState<String>, alerts: MutableState<Boolean>, status: MutableState<Boolean>,
    feeds: MutableState<Boolean>, brought: MutableState<String?>,
) {
    problem.value = Store.act(Act.settings {
        put("babyName", name.value.trim())
        put("babySex", sex.value)
        put(if (due.value) "dueDate" else "birthDate", date.value)
        put("logFeeds", feeds.value)
        put("parents", JsonArray(listOf(parent.value, partner.value).filter { it.isNotBlank() }.map { JsonPrimitive(it) }))
    })
    if (problem.value != null) return
    // This phone is the first parent named.
    Store.data.value.settings.parents.firstOrNull()?.let { Store.setMe(context, it.id) }
    Store.setMeAsked(context)
    step.value = "4"
}

internal fun applyNotificationSettings(context: Context, alerts: MutableState<Boolean>, status: MutableState<Boolean>, granted: Boolean) {
    Notify.setAlerts(context, alerts.value && granted)
    Notify.setStatus(context, status.value && granted)
}

internal fun finishWelcome(context: Context, onDone: (String?) -> Unit, brought: MutableState<String?>) {
    Welcome.done(context); onDone(brought.value)
}

@Composable
internal fun WelcomeText(text: String) = Text(text, style = num(26f))

@Composable
internal fun WelcomeCard(title: String, text: String) =
    Column(Modifier.fillMaxWidth().background(C.card, RoundedCornerShape(16.dp)).padding(16.dp)) {
        Text(title, style = body(16f, FontWeight.SemiBold))
        Text(text, style = body(14f, color = C.mut))
    }

@Composable
internal fun WelcomeOption(title: String, sub: String, onClick: () -> Unit) =
    Column(
        Modifier.fillMaxWidth().border(1.5.dp, C.chipline, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick).padding(16.dp),
    ) {
        Text(title, style = body(16f, FontWeight.SemiBold))
        if (sub.isNotEmpty()) Text(sub, style = body(13f, color = C.mut))
    }

@Composable
internal fun WelcomeButton(label: String, onClick: () -> Unit) =
    Box(
        Modifier.fillMaxWidth().height(56.dp).background(C.moon, RoundedCornerShape(16.dp))
            .clickable { runAction(onClick) },
        contentAlignment = Alignment.Center,
    ) { Text(label, style = num(19f, C.moonInk, 0f)) }

@Composable
internal fun HintField(label: String, value: String, hint: String, onChange: (String) -> Unit) =
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), label = { Text(label) },
        placeholder = { Text(hint) }, singleLine = true)

/** A date row that opens the picker; the value shows as, for example, "Mar 5, 2024". */
@Composable
internal fun DateField(label: String, value: String, now: Long, onChange: (String) -> Unit) {
    val context = LocalContext.current
    Column(
        Modifier.fillMaxWidth().border(1.5.dp, C.chipline, RoundedCornerShape(12.dp))
            .clickable { openDatePicker(value, now, context, onChange) }.padding(14.dp),
    ) {
        Text(label, style = body(13f, color = C.mut))
        Text(if (value.isEmpty()) "Pick a date" else dateLabel(value) + ", " + value.take(4), style = body(16f))
    }
}

@Composable
internal fun WelcomeSwitch(title: String, sub: String, checked: Boolean, onChange: (Boolean) -> Unit) =
    Row(Modifier.fillMaxWidth().clickable { applyChoice(onChange, checked) }, verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = body(16f))
            Text(sub, style = body(13f, color = C.mut))
        }
        Switch(checked, onChange)
    }

@Composable
internal fun SegmentPicker(options: List<Pair<String, String>>, value: String, onPick: (String) -> Unit) =
    Row(
        Modifier.fillMaxWidth().background(C.card, RoundedCornerShape(12.dp)).padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        options.forEach { (key, label) ->
            Box(
                Modifier.weight(1f).height(44.dp)
                    .background(if (key == value) C.moon else C.card, RoundedCornerShape(9.dp))
                    .clickable { onOptionClick(onPick, key) },
                contentAlignment = Alignment.Center,
            ) { Text(label, style = body(14f, FontWeight.Medium, if (key == value) C.moonInk else C.ink)) }
        }
    }
