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
import androidx.core.content.FileProvider
import app.renridex.core.Doc
import app.renridex.core.NapsData
import app.renridex.core.Settings
import app.renridex.core.local
import app.renridex.core.msOf
import app.renridex.core.sleepsCsv
import app.renridex.core.viewOf
import java.io.File
import java.text.Normalizer
import kotlin.math.min
import kotlinx.datetime.LocalDate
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
            val earlestDay = currentDay - days + 1
            val firstDayStart = LocalDate.fromEpochDays(earlestDay).atStartOfDayIn(zone).toEpochMilliseconds()
            val lastDayEnd = LocalDate.fromEpochDays(currentDay + 1).atStartOfDayIn(zone).toEpochMilliseconds()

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
        if (doc.children.size < 2) return csv(doc.viewOf(null)!!, days, currentTs, zone)

        val rows = ArrayList<Pair<String, String>>() // Sort key (second CSV column) and full row
        var headerEndToken = ""
        for (child in doc.children) {
            val childData = doc.viewOf(child.id)!!
            // trimEnd drops the final line break so split yields no trailing empty row. The first
            // element is the header.
            val childCsv = csv(childData, days, currentTs, zone).removePrefix("\uFEFF").trimEnd().split("\r\n")
            // Each pass overwrites it, so the last child's header line is used.
            headerEndToken = childCsv.first()
            val childName = (child.data.settings.babyName ?: "Baby").let {
                if (it.first() in "=+-@") "'$it" else it // Single quote for names that start with CSV formula chars.
            }.let {
                if (it.any { c -> c == ',' || c == '"' }) "\"" + it.replace("\"", "\"\"") + "\"" else it
            }

            // Key each data row by its second column
            childCsv.asSequence().drop(1).map { Pair(it.split(",").run { if (size > 1) get(1) else "" }, "$childName,$it") }.toCollection(rows)
        }
        val header = "Child,$headerEndToken"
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
