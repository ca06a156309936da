/*
 * Turns sleep and feed data into CSV text and hands it to other apps. allDays gives a day count
 * that csv accepts as its window. csvFamily calls csv once per child, strips each result's
 * byte-order mark and final line break, prefixes rows with the child's name and re-sorts them.
 * fileName and shareFile then name the text, write it to a cache folder and open a share chooser.
 */
package app.renridex

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.FileProvider
import app.renridex.core.Doc
import app.renridex.core.NapsData
import app.renridex.core.Report
import app.renridex.core.Settings
import app.renridex.core.Sleep
import app.renridex.core.buildReport
import app.renridex.core.local
import app.renridex.core.msOf
import app.renridex.core.sleepsCsv
import app.renridex.core.viewOf
import java.io.File
import java.text.Normalizer
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.min
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn

object Share {
    /**Returns the number of local days from the day of the earliest sleep start in [data] to the day of [currentTs];
     * inclusive (so "first sleep started today" will return 1), capped at 400. Returns 1 if [data] has no sleeps. */
    fun allDays(data: NapsData, currentTs: Long, zone: TimeZone): Int {
        val earliest = data.sleeps.minOfOrNull { msOf(it.start) } ?: return 1
        val startDay = local(earliest, zone).date.toEpochDays()
        val currentDay = local(currentTs, zone).date.toEpochDays()
        // Example: the earliest sleep on epoch day 100 and today on day 102 give 3.
        return min(400, currentDay - startDay + 1)
    }

    /**For [days] == null exports all sleeps of [data], plus its feeds when feed logging is on; otherwise keeps only
     * sleeps overlapping, and feeds starting within, the last [days] local days up to and including the day of
     * [currentTs]. Returns CSV text.
     * @see [allDays]
     * @see [sleepsCsv] */
    fun csv(data: NapsData, days: Int?, currentTs: Long, zone: TimeZone): String {
        var sleeps = data.sleeps
        var feeds = if (data.settings.logFeeds) data.feeds else emptyList()
        if (days != null) {
            val currentDay = local(currentTs, zone).date.toEpochDays()
            // Example: days 7 on epoch day 20000 keeps days 19994 through 20000. The window runs
            // from the start of the first day to the start of the day after today.
            val earliestDay = currentDay - days + 1
            val firstDayStart = kotlinx.datetime.LocalDate.fromEpochDays(earliestDay).atStartOfDayIn(zone).toEpochMilliseconds()
            val lastDayEnd = kotlinx.datetime.LocalDate.fromEpochDays(currentDay + 1).atStartOfDayIn(zone).toEpochMilliseconds()

            // A sleep is kept if it overlaps the window at all. A sleep with no end counts as
            // ending at currentTs.
            sleeps = sleeps.filter { msOf(it.start) < lastDayEnd && (it.end?.let { end -> msOf(end) } ?: currentTs) > firstDayStart }
            feeds = feeds.filter { msOf(it.at) >= firstDayStart && msOf(it.at) < lastDayEnd }
        }
        return sleepsCsv(sleeps, data.settings, currentTs, zone, feeds)
    }

    /**See [Share.csv] for export details. Returns CSV for family using [Doc.children] for names, with 1st CSV column
     * holding child name; with fewer than two children returns the plain [csv]. */
    fun csvFamily(doc: Doc, days: Int?, currentTs: Long, zone: TimeZone): String {
        if (doc.children.size < 2) return csv(viewOf(doc, null)!!, days, currentTs, zone)

        val rows = ArrayList<Pair<String, String>>() // Sort key (second CSV column) and full row
        var childHeader = ""
        for (child in doc.children) {
            val childData = viewOf(doc, child.id)!!
            // trimEnd drops the final line break so split yields no trailing empty row. The first
            // element is the header.
            val childCsv = csv(childData, days, currentTs, zone).removePrefix("\uFEFF").trimEnd().split("\r\n")
            // Each pass overwrites it, so the last child's header line is used.
            childHeader = childCsv.first()
            val childName = (child.data.settings.babyName ?: "Baby").let {
                if (it.first() in "=+-@") "'$it" else it // Single quote for names that start with CSV formula chars.
            }.let {
                if (it.any { c -> c == ',' || c == '"' }) "\"" + it.replace("\"", "\"\"") + "\"" else it
            }

            // Key each data row by its second column
            childCsv.asSequence().drop(1).map { Pair(it.split(",").run { if (size > 1) get(1) else "" }, "$childName,$it") }.toCollection(rows)
        }
        val header = "Child,$childHeader"
        // The sort is stable, so rows with equal keys keep child order, then their order within
        // each child's CSV.
        val rowsString = rows.sortedWith(CsvFamilyComparator()).map { it.second }
        return "\uFEFF" + (listOf(header) + rowsString).joinToString("\r\n") + "\r\n"
    }

    fun fileName(s: Settings, currentTs: Long, zone: TimeZone, ext: String): String {
        // NFKD splits accented letters into a base letter plus a mark, and the mark joins the dash
        // run. For example, "René Jr" gives "rene-jr-".
        val babyNamePrefix = (s.babyName ?: "")
            .lowercase()
            .let { Normalizer.normalize(it, Normalizer.Form.NFKD) }
            .replace("[^a-z0-9]+".toRegex(), "-")
            .trim('-')
            .let { if (it.isNotEmpty()) "$it-" else it }
        val dateSuffix = local(currentTs, zone).date
        return "${babyNamePrefix}sleep-$dateSuffix.$ext"
    }

    fun shareFile(c: Context, name: String, mime: String, content: String) {
        val shareFolder = File(c.cacheDir, "shared").apply { mkdirs() }
        // Only the newest shared file is kept. If listFiles returns null, the cleanup is skipped.
        shareFolder.listFiles()?.forEach { it.delete() } // Clear previously shared files
        val shareFile = File(shareFolder, name.replace("[^\\w.-]".toRegex(), "_")).apply { writeText(content) }

        // The authority must match a FileProvider declared as this package name plus ".files".
        // getUriForFile throws if none covers the folder.
        val uri = FileProvider.getUriForFile(c, "${c.packageName}.files", shareFile)
        c.startActivity(Intent(Intent.ACTION_SEND).apply {
            this.type = mime
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, shareFile.name)
            clipData = ClipData.newRawUri(shareFile.name, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.let { Intent.createChooser(it, null) }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/*
 * Builds the share flow for sleep logs: a bottom sheet that turns a picked range into a day count,
 * and a full screen that renders a printable HTML sleep summary in a WebView. ShareSheet hands the
 * day count to onSummary, and SummaryScreen passes it to summaryHtml. summaryHtml runs buildReport
 * and assembles the page from small text formatters, the diary SVG and the feed rows, all styled
 * by SUMMARY_CSS. The page is loaded with an android_res base URL so its @font-face URLs reach the
 * bundled fonts, and its <title> becomes the print job name. Every time is shown in the caller's
 * zone, so calendar days and hours follow local midnight.
 */
/** A round back button with a drawn arrow. */
@Composable
fun BackCircle(onClick: () -> Unit) {
    // The whole 44 dp circle is the tap target, and the arrow inside it is only drawn.
    Box(
        Modifier.size(44.dp).clip(CircleShape).background(C.card).border(1.dp, C.line, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The arrow is drawn on a 24-unit grid, scaled to the canvas.
        Canvas(Modifier.size(18.dp)) { drawBackCircleIcon() }
    }
}

internal fun DrawScope.drawBackCircleIcon() {
    // The pivot at the origin keeps grid point (0,0) at the canvas corner, so a point like
    // (4,12) lands at 4/24 and 12/24 of the 18 dp box.
    scale(size.width / 24f, size.height / 24f, pivot = Offset.Zero) {
        // The shaft runs right to left along the middle row and ends at the tip (4,12).
        drawLine(C.soft, Offset(20f, 12f), Offset(4f, 12f), strokeWidth = 2.4f)
        // The two head strokes both end at the same tip as the shaft, forming the
        // left-pointing chevron.
        drawLine(C.soft, Offset(11f, 5f), Offset(4f, 12f), strokeWidth = 2.4f)
        drawLine(C.soft, Offset(4f, 12f), Offset(11f, 19f), strokeWidth = 2.4f)
    }
}

/** The share sheet: the picked range ("all" or a day count) ending today. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareSheet(
    data: NapsData,
    startDays: String,
    nowMs: Long,
    zone: TimeZone,
    onSummary: (Int) -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // The saved value seeds the state only on first composition, so later changes to startDays do
    // not reset a range the user has already picked.
    var range by remember { mutableStateOf(startDays) }
    var kind by remember { mutableStateOf("summary") }
    // Any value other than "all" must parse as an integer, or toInt throws.
    val days = if (range == "all") Share.allDays(data, nowMs, zone) else range.toInt()
    val today = local(nowMs, zone).date
    // The range includes today, so it starts days − 1 days back; with today at epoch day 100 and
    // days = 7, from is epoch day 94.
    val from = kotlinx.datetime.LocalDate.fromEpochDays(today.toEpochDays() - days + 1)
    val babyName = data.settings.babyName
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = C.card,
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A set name reads as "Mia's sleep"; without one, the heading falls back to "Baby's
            // sleep".
            Text((babyName?.let { "$it's" } ?: "Baby's") + " sleep", style = num(20f))
            Text(
                "${monthDay(from.toString())} to ${monthDayYear(today.toString())} · $days days",
                style = body(15f, FontWeight.Normal, C.soft),
            )
            // The reports' trends ranges.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("7" to "7d", "14" to "14d", "30" to "30d", "90" to "90d", "all" to "All").forEach { (r, l) ->
                    Pill(l, r == range) { range = r }
                }
            }
            // The family's CSV is offered once there are two children.
            val kinds = listOf("summary" to "Summary", "csv" to "CSV", "family" to "Family CSV")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                kinds.take(if (Store.doc.value.children.size < 2) 2 else 3).forEach { (k, l) -> Pill(l, k == kind) { kind = k } }
            }
            // The same day count shown in the subtitle is handed to onSummary, so the summary
            // covers exactly the range displayed; the CSV covers it too.
            Box(
                Modifier.fillMaxWidth().heightIn(min = 44.dp).clip(RoundedCornerShape(12.dp)).background(C.moon)
                    .clickable {
                        if (kind == "summary") onSummary(days)
                        else Share.shareFile(
                            context, Share.fileName(data.settings, nowMs, zone, "csv"), "text/csv",
                            if (kind == "family") Share.csvFamily(Store.doc.value, days, nowMs, zone) else Share.csv(data, days, nowMs, zone),
                        )
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(if (kind == "summary") "For the doctor" else "Share CSV", style = body(15f, FontWeight.Bold, C.moonInk))
            }
        }
    }
}

/** The summary's print button: the WebView's page to the print framework. */
internal fun printSummary(webViewState: MutableState<WebView?>, context: Context) {
    val webView by webViewState
    // The null check makes a tap before the WebView exists do nothing.
    val view = webView
    if (view != null) {
        // The page's <title> comes from summaryTitle; the fixed fallback
        // covers a page that has not loaded yet or has a blank title.
        val title = view.title?.takeIf { it.isNotBlank() } ?: "Renridex sleep summary"
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // The print framework lets the user choose a printer or save as PDF,
        // and the adapter lays out the WebView's current page using the @media
        // print rules in SUMMARY_CSS.
        printManager.print(title, view.createPrintDocumentAdapter(title), PrintAttributes.Builder().build())
    }
}

/** The printable summary, shown in a WebView with a print / save-as-PDF action. */
@Composable
fun SummaryScreen(data: NapsData, days: Int, nowMs: Long, zone: TimeZone, onClose: () -> Unit) {
    // The context fetches the PrintManager system service when the print button is tapped.
    val context = LocalContext.current
    // Rebuilt at most once a minute.
    val html = remember(days, data, nowMs / MIN) { summaryHtml(data, days, nowMs, zone) }
    // Holds the WebView built by the AndroidView factory, so the print button can reach it; it
    // stays null until the view exists.
    val webViewState = remember { mutableStateOf<WebView?>(null) }
    val webView by webViewState
    // System back closes the summary in the same way as the on-screen back circle.
    BackHandler(onBack = onClose)
    // The header supplies its own status-bar inset, because the column fills the whole screen.
    val top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    Column(Modifier.fillMaxSize().background(C.bg)) {
        Row(
            Modifier.padding(start = 12.dp, top = top + 10.dp, end = 12.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BackCircle(onClose)
            Text("For the doctor", Modifier.weight(1f), style = num(20f))
            Box(
                Modifier.heightIn(min = 44.dp).clip(RoundedCornerShape(12.dp)).background(C.moon)
                    .clickable {
                        printSummary(webViewState, context)
                    }
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text("Print or save PDF", style = body(15f, FontWeight.Bold, C.moonInk))
            }
        }
        // Only the factory creates the view; update runs again when html changes, which reloads
        // the page in the same WebView.
        AndroidView(
            factory = { c -> summaryWebView(webViewState, c) },
            modifier = Modifier.fillMaxWidth().weight(1f).navigationBarsPadding(),
            update = { it.loadDataWithBaseURL("file:///android_res/", html, "text/html", "utf-8", null) },
        )
    }
}

/** The summary's WebView, kept in [webViewState] for the print button. */
internal fun summaryWebView(webViewState: MutableState<WebView?>, c: Context): WebView {
    var webView by webViewState
    return WebView(c).apply {
        // File access is turned on so the page can load the bundled font files named
        // in SUMMARY_CSS.
        settings.allowFileAccess = true
        // A white background matches the paper styling and avoids a flash of the app's
        // dark background while the page loads.
        setBackgroundColor(android.graphics.Color.WHITE)
    }.also { webView = it }
}

private fun widthHint(): Modifier = Modifier.width(0.dp)

/**
 * On screen the stats sit in two columns and the diary keeps a 620 px minimum width inside a
 * horizontal scroller; the print block switches to five stat columns, a two-column lower section,
 * no diary minimum width and no page breaks inside rows or sections.
 */
private const val SUMMARY_CSS = """
@font-face{font-family:Figtree;src:url(file:///android_res/font/figtree_400.ttf);font-weight:400}
@font-face{font-family:Figtree;src:url(file:///android_res/font/figtree_700.ttf);font-weight:700}
@font-face{font-family:Figtree;src:url(file:///android_res/font/figtree_800.ttf);font-weight:800}
@font-face{font-family:Bricolage;src:url(file:///android_res/font/bricolage_800.ttf);font-weight:800}
html,body{margin:0;background:#fff}
body{font-family:Figtree,system-ui,sans-serif;-webkit-text-size-adjust:100%}
.paper{--num:Bricolage,Figtree,system-ui,sans-serif;--ink:#111820;--mut:#5b6672;--line:#d9dee3;--nap:#e0a030;--night:#2e5d92;--feed:#1d8a63;--track:#eef1f4;
  background:#fff;color:var(--ink);padding:20px 16px 22px;font-size:13px;line-height:1.4;color-scheme:light}
.p-head{display:flex;flex-direction:column;gap:8px;border-bottom:2.5px solid var(--ink);padding-bottom:10px}
.p-head h1{font:800 26px/1.1 var(--num);letter-spacing:-.02em;margin:0}
.p-head p{margin:4px 0 0;color:var(--mut);font-size:14px}
.p-head .brand{color:var(--mut);font-size:12px;white-space:nowrap}
.p-head .brand b{display:block;font:800 17px var(--num);color:#3c4652}
.stats{display:grid;grid-template-columns:repeat(2,1fr);gap:10px 0;margin:14px 0 6px}
.stats>div{padding:2px 12px;border-left:1px solid var(--line)}
.stats>div:nth-child(odd){border-left:0;padding-left:0}
.stats span{display:block;font-size:11.5px;font-weight:700;letter-spacing:.05em;text-transform:uppercase;color:var(--mut)}
.stats b{display:block;font:800 24px/1.2 var(--num);letter-spacing:-.01em;white-space:nowrap}
.stats small{display:block;color:var(--mut);font-size:12px}
.p-sec{display:flex;justify-content:space-between;align-items:baseline;gap:10px;margin:20px 0 8px;flex-wrap:wrap}
.p-sec h2{font:800 16px var(--num);margin:0}
.key{display:flex;gap:14px;font-size:12px;color:var(--mut);white-space:nowrap}
.key i{display:inline-block;width:10px;height:10px;border-radius:2px;margin-right:5px;vertical-align:-1px}
.key i.tri{width:0;height:0;border-radius:0;border:5px solid transparent;border-top:7px solid var(--feed);border-bottom:0;vertical-align:0}
.diary-wrap>div:last-child{overflow-x:auto}
.diary{width:100%;min-width:620px;height:auto;display:block;overflow:visible}
.diary text{fill:var(--mut);font:500 11px Figtree,system-ui,sans-serif}
.diary text.tot{fill:var(--ink);font-weight:800}
.diary .tr{fill:var(--track)}
.diary .nap{fill:var(--nap)}
.diary .night{fill:var(--night)}
.diary .feed{fill:var(--feed)}
.diary .noon{stroke:#c9cfd6;stroke-width:1}
.two{display:grid;grid-template-columns:1fr;gap:0 32px}
.rows{margin:0}
.rows div{display:flex;justify-content:space-between;gap:12px;padding:7px 0;border-bottom:1px solid var(--line)}
.rows dt{color:#2a333d}
.rows dd{margin:0;font-weight:800;text-align:right}
.notes{margin:0;padding:0;list-style:none}
.notes li{display:grid;grid-template-columns:70px 1fr;gap:10px;padding:7px 0;border-bottom:1px solid var(--line)}
.notes b{white-space:nowrap}
.p-foot{color:var(--mut);font-size:11px;margin-top:22px;padding-top:8px;border-top:1px solid var(--line)}
@media print{
  @page{size:auto;margin:12mm}
  .paper{padding:0;font-size:12px}
  .p-head{flex-direction:row;justify-content:space-between;align-items:flex-end}
  .p-head .brand{text-align:right}
  .stats{grid-template-columns:repeat(5,1fr);gap:0}
  .stats>div{border-left:1px solid var(--line);padding:2px 10px}
  .stats>div:first-child{border-left:0;padding-left:0}
  .two{grid-template-columns:1fr 1fr}
  .rows div,.notes li{break-inside:avoid}
  .diary-wrap,.two>section{break-inside:avoid}
  .diary{min-width:0}
}
"""

/**
 * Maps stored how-fell-asleep codes to readable phrases; top() shows any code missing here as its
 * raw key.
 */
private val HOW_L = mapOf(
    "own" to "on their own", "feeding" to "feeding", "rocked" to "rocked",
    "held" to "held", "patted" to "patted", "moving" to "moving",
)
/**
 * Maps stored sleep-place codes to labels, with the same raw-key fallback in top().
 */
private val WHERE_L = mapOf(
    "bed" to "bed", "crib" to "crib", "held" to "held", "carrier" to "carrier", "car" to "car",
)

/**
 * Each of & < > " ' becomes a numeric entity from its character code, so '<' turns into "&#60;";
 * user text placed in the HTML goes through this.
 */
private fun escapeHtml(s: String): String {
    val sb = StringBuilder()
    for (ch in s) {
        if (ch in "&<>\"'") sb.append("&#${ch.code};") else sb.append(ch)
    }
    return sb.toString()
}

/**
 * Milliseconds in one minute; it converts between epoch times and the diary's minute scale.
 */
private val MIN = 60_000L

private fun padTwo(n: Long) = n.toString().padStart(2, '0')

/**
 * Rounds to one decimal and drops a trailing ".0": 2.96 gives "3", 2.94 gives "2.9", and null
 * gives a dash.
 */
private fun one(n: Double?): String {
    if (n == null) return "—"
    val r = Math.round(n * 10) / 10.0
    return if (r == kotlin.math.floor(r)) r.toLong().toString() else r.toString()
}

/**
 * English month names keep the report wording the same whatever the device locale is.
 */
internal fun monthDay(iso: String): String {
    val d = LocalDate.parse(iso)
    return d.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + " " + d.dayOfMonth
}

private fun monthDayYear(iso: String) = "${monthDay(iso)}, ${LocalDate.parse(iso).year}"

/**
 * Minutes are rounded first, so 59.6 becomes "1h 00m", 95 becomes "1h 35m", and 45 stays "45m".
 */
private fun sdur(minutes: Number?): String {
    if (minutes == null) return "—"
    val m = Math.round(minutes.toDouble())
    if (m < 60) return "${m}m"
    return "${m / 60}h ${padTwo(m % 60)}m"
}

/**
 * Expects "H:MM" or "HH:MM" text; "19:05" becomes "7:05 pm".
 */
internal fun hhmm(t: String?): String {
    if (t.isNullOrEmpty()) return "—"
    val p = t.split(":").map { it.toInt() }
    return ampm(p[0], p[1])
}

/**
 * Hour 0 maps to 12 am and hour 12 to 12 pm, because the am/pm choice tests h < 12 while the shown
 * hour comes from h % 12.
 */
internal fun ampm(h: Int, m: Int): String {
    val hr = h % 12
    return "${if (hr == 0) 12 else hr}:${m.toString().padStart(2, '0')} ${if (h < 12) "am" else "pm"}"
}

/**
 * Counts whole calendar months, one fewer when the day of the month has not yet been reached; the
 * 20th of one month to the 19th of the next gives 0.
 */
private fun ageTextMonths(dob: LocalDate, iso: String): Long {
    val to = LocalDate.parse(iso)
    var months = (to.year - dob.year) * 12L + to.monthValue - dob.monthValue
    if (to.dayOfMonth < dob.dayOfMonth) months -= 1
    return months
}

/**
 * floorDiv rounds down for dates before birth as well, so the day before birth gives −1 rather
 * than 0.
 */
private fun ageTextWeeks(dob: LocalDate, iso: String): Long =
    Math.floorDiv(LocalDate.parse(iso).toEpochDay() - dob.toEpochDay(), 7)

private fun parseDate(iso: String): LocalDate = LocalDate.parse(iso)

/**
 * Weeks are used when the baby is under 26 weeks at the range end, months otherwise, and the same
 * unit is applied to both ends.
 */
private fun ageText(dob: String?, from: String, to: String): String {
    if (dob == null) return ""
    val d = parseDate(dob)
    val weeks = ageTextWeeks(d, to) < 26
    var a = if (weeks) ageTextWeeks(d, from) else ageTextMonths(d, from)
    var b = if (weeks) ageTextWeeks(d, to) else ageTextMonths(d, to)
    // A range that ends before birth gets no age line.
    if (b < 0) return ""
    val unit = if (weeks) "weeks" else "months"
    // A start before birth is shown as 0, so a range that spans the birth reads "0 to 3".
    val rng = if (a == b) "$b" else "${maxOf(0L, a)} to $b"
    // The singular ("1 week old") is used only when both ends fall in the first unit; the birth
    // date is always appended.
    return "$rng ${if (b == 1L && a == b) unit.dropLast(1) else unit} old (born ${monthDayYear(dob)})"
}

private fun typical(dob: String?, at: String): String {
    if (dob == null) return ""
    // Divides the age in days by 30.44, the average length of a month; 120 days is about 3.9
    // months and falls in the first band.
    val months = (parseDate(at).toEpochDay() - parseDate(dob).toEpochDay()) / 30.44
    if (months < 0) return ""
    if (months < 4) return "typical 14 to 17 h"
    if (months < 12) return "typical 12 to 16 h"
    if (months < 24) return "typical 11 to 14 h"
    return "typical 10 to 13 h"
}

/**
 * Empty and null entries count toward neither the tallies nor the total, so the percentages are
 * shares of the sleeps that were tagged.
 */
private fun top(xs: List<String?>, labels: Map<String, String>): String {
    val counts = LinkedHashMap<String, Int>()
    var total = 0
    for (x in xs) {
        if (x.isNullOrEmpty()) continue
        counts[x] = (counts[x] ?: 0) + 1
        total++
    }
    if (total == 0) return "—"
    // Ties keep first-seen order, because the LinkedHashMap keeps insertion order and the sort is
    // stable; own ×3 and held ×1 give "on their own (75%), held (25%)".
    return counts.entries
        .sortedByDescending { it.value }
        .take(2)
        .joinToString(", ") { formatTopEntry(labels, total, it) }
}

/** One of top's entries: its label and its share of [total]. */
internal fun formatTopEntry(labels: Map<String, String>, total: Int, it: Map.Entry<String, Int>) =
    "${escapeHtml(labels[it.key] ?: it.key)} (${Math.round(it.value * 100.0 / total)}%)"

/** The baby's day as an inline-SVG bar chart: one track per day, naps/night/feeds inside it.
 *  All in the report's local zone (the report was built with it), so marks land in local hours. */
private fun diary(report: Report, nowMs: Long, tz: TimeZone): String {
    // Each entry in report.days becomes one row, top to bottom in list order.
    val days = report.days
    // Ranges over 31 days switch to compact rows (12 units a row, 9-unit bars) and label only
    // every seventh row.
    val weekly = days.size > 31
    val rh = if (weekly) 12 else 26
    val bh = if (weekly) 9 else 18
    // The extra 28 units below the last row leave room for the hour axis.
    val h = days.size * rh + 28 // + axis ticks
    val sb = StringBuilder()
    val x0 = 112.0
    val w = 808.0
    // Maps minutes after local midnight onto the span from 112 to 920; the left 112 units hold day
    // labels and the area past 920 holds the totals. Noon (720) lands at 516.
    fun x(min: Double) = x0 + (min / 1440) * w
    days.forEachIndexed { i, day ->
        val y = i * rh + 6
        // Each row starts at that date's local midnight in tz, and e0 marks a fixed 24 hours after
        // it.
        val s0 = kotlinx.datetime.LocalDate.parse(day.date).atStartOfDayIn(tz).toEpochMilliseconds()
        val e0 = s0 + 1440 * MIN

        // A faint track for the whole local day, a midnight-to-midnight diary.
        sb.append("""<rect class="tr" x="${x0}" y="$y" width="$w" height="$bh" rx="3"/>""")
        // A light noon guide keeps the 24-hour scale readable.
        val mid = x(720.0)
        // The noon guide is drawn before the sleep bars, so a bar covers it wherever the baby
        // slept.
        sb.append("""<line class="noon" x1="$mid" x2="$mid" y1="$y" y2="${y + bh}"/>""")

        // In weekly mode only rows 0, 7, 14 and so on get a date label, which keeps the small rows
        // legible.
        if (!weekly || i % 7 == 0) {
            sb.append("""<text x="0" y="${y + bh / 2 + 4}">${weekdayMonthDay(day.date)}</text>""")
        }
        // Each sleep is clipped to this row's day, so an overnight sleep shows as two pieces on
        // two rows; a sleep still running ends at nowMs.
        for (sl in report.sleeps) {
            val a = maxOf(msOf(sl.start), s0)
            val b = minOf(sl.end?.let(::msOf) ?: nowMs, e0)
            // Sleeps that do not overlap this day produce an empty interval and are skipped.
            if (b <= a) continue
            // Any kind other than "night" is coloured as a nap.
            val kind = if (sl.kind == "night") "night" else "nap"
            // The width is at least 1.5 units, so a very short sleep still shows as a sliver.
            sb.append("""<rect class="$kind" x="${formatOneDecimalPlace(x(((a - s0) / MIN.toDouble())))}" y="$y" width="${formatOneDecimalPlace(maxOf(1.5, x((b - s0) / MIN.toDouble()) - x(((a - s0) / MIN.toDouble()))))}" height="$bh" rx="2"/>""")
            // Pauses, as gaps in the bar.
            for (p in sl.pauses.orEmpty()) {
                // Pauses are clipped to the part of the sleep already drawn on this row; an open
                // pause runs to nowMs.
                val wa = maxOf(msOf(p.start), a)
                val wb = minOf(p.end?.let(::msOf) ?: nowMs, b)
                // A pause is painted over the bar in the track colour, which reads as a gap.
                if (wb > wa) sb.append("""<rect class="tr" x="${formatOneDecimalPlace(x((wa - s0) / MIN.toDouble()))}" y="$y" width="${formatOneDecimalPlace(x((wb - s0) / MIN.toDouble()) - x((wa - s0) / MIN.toDouble()))}" height="$bh"/>""")
            }
        }
        // A feed belongs to a row when its time falls in the half-open interval from midnight up
        // to the next midnight, so a feed exactly at midnight goes to the later day.
        for (f in report.feeds) {
            val t = msOf(f.at)
            if (t < s0 || t >= e0) continue
            // One-decimal, US-formatted numbers keep the SVG attributes short and always use a dot
            // as the decimal point.
            val fx = formatOneDecimalPlace(x((t - s0).toDouble() / MIN))
            // The path is a small downward triangle whose point sits just inside the top of the
            // bar, matching the legend's triangle key.
            sb.append("""<path class="feed" d="M${fx} ${i * rh + 9}l-3.5 -5h7z"/>""")
        }
        // Weekly mode also labels the last row, so the most recent day always shows its total.
        if (!weekly || i % 7 == 0 || i == days.size - 1) {
            val label = if (day.totalMinutes > 0) sdur(day.totalMinutes) else "–"
            // Totals are right-aligned at x = 1000, the right edge of the viewBox.
            sb.append("""<text class="tot" x="1000.0" y="${y + bh / 2 + 4}" text-anchor="end">$label</text>""")
        }
    }
    // The axis labels sit in the 28-unit margin below the last row.
    val ay = days.size * rh + 20
    listOf(0 to "12 am", 360 to "6 am", 720 to "12 pm", 1080 to "6 pm", 1440 to "12 am").forEachIndexed { i, (min, lab) ->
        val ax = x(min.toDouble())
        // The end labels are anchored inward, so the two "12 am" marks stay inside the viewBox.
        val anchor = when (i) {
            0 -> "start"
            4 -> "end"
            else -> "middle"
        }
        sb.append("""<text x="$ax" y="$ay" text-anchor="$anchor">$lab</text>""")
    }
    // Only a viewBox is set, so the chart scales with the width the CSS gives it.
    return """<svg class="diary" viewBox="0 0 1000 $h" role="img">$sb</svg>"""
}

/**
 * Locale.US makes the separator a dot, which SVG needs, even where the device locale uses commas.
 */
private fun formatOneDecimalPlace(value: Number): String =
    String.format(Locale.US, "%.1f", value.toDouble())

/**
 * An empty string means no Feeds section, and summaryHtml then shows the Nights section in its
 * place.
 */
private fun feedRows(report: Report, settings: Settings, nowMs: Long, tz: TimeZone): String {
    val feeds = report.feeds
    if (feeds.isEmpty()) return ""
    val s = report.summary
    val today = local(nowMs, tz).date.toString()
    // Today's feeds are left out of the per-day rate, because the day is still in progress.
    val past = feeds.filter { local(msOf(it.at), tz).date.toString() != today }
    // The rate divides by days that had at least one past feed, not by the length of the range; 18
    // feeds over 3 such days give "6".
    val days = past.map { local(msOf(it.at), tz).date }.distinct().size
    // Any kind other than "bottle" counts as breast.
    val breast = feeds.count { it.kind != "bottle" }
    val bottle = feeds.count { it.kind == "bottle" }
    // Only bottle feeds with a positive amount go into the average, so feeds without an amount do
    // not pull it down.
    val amounts = feeds.filter { it.kind == "bottle" && (it.ml ?: 0L) > 0L }.map { it.ml!! }
    val avgMl = if (amounts.isNotEmpty()) amounts.average() else null
    // Bottle amounts read in the parent's unit: oz to the half, ml to the five.
    val amt = avgMl?.let {
        // Ounces round to the nearest half and millilitres to the nearest five: 120 ml gives "4
        // oz", and 122 ml gives "120 ml".
        val v = one(if (settings.feedUnit == "oz") Math.round(it / 29.5735 * 2) / 2.0 else Math.round(it / 5) * 5.0)
        if (settings.feedUnit == "oz") "$v oz" else "$v ml"
    } ?: ""
    return """<section><div class="p-sec"><h2>Feeds</h2></div><dl class="rows">
    <div><dt>Feeds a day</dt><dd>${if (days > 0) one(past.size.toDouble() / days) else "—"}</dd></div>
    <div><dt>Night feeds</dt><dd>${s.nightFeeds?.let { one(it.toDouble()) + " a night" } ?: "—"}</dd></div>
    <div><dt>Breast / bottle</dt><dd>${
        if (bottle == 0) "all breast"
        else if (breast == 0) "all bottle" + (if (amt.isNotEmpty()) ", about $amt" else "")
        else "$breast to $bottle" + (if (amt.isNotEmpty()) ", bottles about $amt" else "")
    }</dd></div>
    <div><dt>Longest night gap between feeds</dt><dd>${
        if (s.feedGap != null) sdur(s.feedGap) + (s.bestFeedGap?.let { " (best ${sdur(it)})" } ?: "") else "—"
    }</dd></div>
  </dl></section>"""
}

/**
 * The same text becomes the HTML <title>, which SummaryScreen reads back as the print job name.
 */
fun summaryTitle(settings: Settings, r: Report): String {
    val baby = settings.babyName?.let { "$it's" } ?: "Baby's"
    return "$baby sleep ${r.from} to ${r.to}"
}

/**
 * Callers pass only sleeps with a non-blank note, which the !! relies on; the date is the local
 * day on which the sleep started.
 */
internal fun summaryNoteItem(tz: TimeZone, sleep: Sleep): String {
    val date = monthDay(local(msOf(sleep.start), tz).date.toString())
    return """<li><b>$date</b><span>${escapeHtml(sleep.note!!)}</span></li>"""
}

private fun summaryTile(label: String, value: String, note: String): String {
    // A non-breaking space keeps the note line present even in a tile without a note.
    val n = note.ifEmpty { "&nbsp;" }
    return """<div><span>$label</span><b>$value</b><small>$n</small></div>"""
}

/** A standalone, printable HTML sleep summary of the last [days] days. */
fun summaryHtml(data: NapsData, days: Int, nowMs: Long, zone: TimeZone): String {
    // The report ends on today's local date, and feeds are passed in only when feed logging is on;
    // otherwise every feed part of the page drops out.
    val s = data.settings
    val report = buildReport(
        data.sleeps, days, local(nowMs, zone).date.toString(), nowMs, zone,
        if (s.logFeeds) data.feeds else emptyList(),
    )
    val t = report.summary
    val before = report.previous
    // The name is escaped here, before it goes into the heading.
    val who = s.babyName?.let { "${escapeHtml(it)}'s" } ?: "Baby's"
    // Parents with blank names are dropped, so they never show in the footer's "Logged by" line.
    val parentNames = s.parents.map { it.name }.filter { it.isNotBlank() }
    val ageText = ageText(s.birthDate, report.from, report.to)
    val naps = report.sleeps.count { it.kind == "nap" }
    // Notes are listed newest first, by sleep start.
    val notes = report.sleeps
        .filter { !it.note.isNullOrBlank() }
        .sortedByDescending { msOf(it.start) }
    // The comparison line for wake-ups reads "the week before" for seven days and "the N days
    // before" otherwise.
    val rngLabel = if (report.days.size == 7) "week" else "${report.days.size} days"
    // When the summary averaged zero days, the five tiles are replaced by a short message.
    val statRows = if (t.days > 0) """<div class="stats">
      ${summaryTile("Sleep a day", sdur(t.totalMinutes), typical(s.birthDate, report.to))}
      ${summaryTile("Night sleep", sdur(t.nightMinutes), t.bedtime?.let { "bed ${hhmm(it)}" + (t.wake?.let { ", up ${hhmm(it)}" } ?: "") } ?: "")}
      ${summaryTile("Naps", one(t.naps) + " a day", t.napMinutes?.takeIf { it > 0 }?.let { "${sdur(it)} in total" } ?: "")}
      ${summaryTile("Night wake-ups", one(t.wakings), before?.wakings?.let { one(it.toDouble()) + " the ${rngLabel} before" } ?: "")}
      ${summaryTile("Longest stretch", sdur(t.longestStretch), t.bestStretch?.let { "best ${sdur(it)}" } ?: "")}
    </div>""" else """<p>Not enough logged in these days for averages yet.</p>"""
    // The feed legend entry is shown only when the report has feeds, which also happens only when
    // feed logging is on.
    val feedKey = if (report.feeds.isNotEmpty()) """<span><i class="tri"></i>Feed</span>""" else ""

    // Built before the page, because its emptiness decides whether the Nights section appears.
    val feedsPart = feedRows(report, s, nowMs, zone)
    // The sections come in order: header, stat tiles, diary, the two-column Feeds/habits/Nights
    // block, notes, then footer.
    val html = """
    <header class="p-head">
      <div><h1>${who} sleep summary</h1>
        <p>${monthDay(report.from)} to ${monthDayYear(report.to)} · ${report.days.size} days${if (ageText.isNotEmpty()) " · ${escapeHtml(ageText)}" else ""}</p></div>
      <div class="brand"><b>Renridex</b>made ${monthDayYear(local(nowMs, zone).date.toString())}</div>
    </header>
    $statRows

    <section class="diary-wrap">
      <div class="p-sec"><h2>Every day, midnight to midnight</h2>
        <span class="key"><span><i style="background:var(--night)"></i>Night sleep</span><span><i style="background:var(--nap)"></i>Nap</span>${feedKey}</span></div>
      <div>${diary(report, nowMs, zone)}</div>
    </section>

    <div class="two">
      $feedsPart
      <section><div class="p-sec"><h2>Sleep habits</h2></div><dl class="rows">
        <div><dt>Usually falls asleep</dt><dd>${top(report.sleeps.map { it.how }, HOW_L)}</dd></div>
        <div><dt>Usually sleeps in</dt><dd>${top(report.sleeps.map { it.where }, WHERE_L)}</dd></div>
        <div><dt>Average nap</dt><dd>${sdur(t.napLength)}</dd></div>
        <div><dt>Awake between sleeps</dt><dd>${sdur(t.wakeWindow)}</dd></div>
      </dl></section>
      ${if (feedsPart.isEmpty()) """<section><div class="p-sec"><h2>Nights</h2></div><dl class="rows">
        <div><dt>Asleep at night</dt><dd>${sdur(t.nightAsleep)}</dd></div>
        <div><dt>Usual bedtime</dt><dd>${hhmm(t.bedtime)}</dd></div>
        <div><dt>Usual morning wake</dt><dd>${hhmm(t.wake)}</dd></div>
        <div><dt>Naps logged</dt><dd>$naps</dd></div>
      </dl></section>""" else ""}
    </div>

    ${if (notes.isNotEmpty()) """<section><div class="p-sec"><h2>Parents' notes</h2></div><ul class="notes">
      ${notes.joinToString("") { summaryNoteItem(zone, it) }}
    </ul></section>""" else ""}

    <footer class="p-foot">
      <span>Logged by ${if (parentNames.isNotEmpty()) escapeHtml(parentNames.joinToString(" and ")) else (s.babyName?.let { "${escapeHtml(it)}'s" } ?: "the baby's") + " parents"} in Renridex. Times are when a parent tapped, so they can be a few minutes off.
      Averages leave out today and days with under 4 h logged.${if (s.birthDate != null) " Typical range: National Sleep Foundation (under 4 months), American Academy of Sleep Medicine (4 months and up)." else ""}</span>
    </footer>"""

    // The CSS is inlined, so the document needs no outside stylesheet; only the fonts load through
    // the android_res base URL.
    return """<!DOCTYPE html><html lang="en"><head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
<title>${escapeHtml(summaryTitle(s, report))}</title><style>$SUMMARY_CSS</style></head><body><article class="paper">$html</article></body></html>"""
}

/**
 * Gives the diary row label: the short English weekday, a comma, then the month and day from
 * monthDay.
 */
private fun weekdayMonthDay(iso: String): String =
    LocalDate.parse(iso).dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + ", " + monthDay(iso)
