/*
 * Merges device action logs and replays them onto a NapsData or a Doc. New ids are built only from
 * each action's device, its seq and a counter. mergeLogs runs first to give a de-duplicated,
 * time-ordered list. replay and replayDoc then fold that list through applyAction or
 * applyDocAction. checkSyncVersion rejects sync files whose version is above SYNC_VERSION.
 */
package app.renridex.core

import kotlinx.datetime.TimeZone
import kotlin.jvm.internal.Ref

/** Sync between devices: every recorded action is a [LoggedAction]. Device logs are
 * merged and replayed onto a base through the same fold as live use. */
const val SYNC_VERSION = 2

/** Merge already-decoded device logs into one sequence: de-dup by (dev, seq) (first
 * occurrence wins), order by the action's time with (dev, seq) as the tie break. */
fun mergeLogs(vararg logs: List<LoggedAction>): List<LoggedAction> =
    logs.flatMap { it }
        .distinctBy { it.dev to it.seq }
        .sortedWith(compareBy<LoggedAction>({ it.at }, { it.dev }, { it.seq }))

/** Replay a merged log onto a base. New ids are the prefix, the first 8 lowercased letters
 * and digits of the device, the seq in base 36 and a per-action counter in base 36. */
fun replay(base: NapsData, log: List<LoggedAction>, zone: TimeZone): NapsData {
    var data = base
    for (lg in log) {
        // The counter is reset for each action, so ids count from 0 within an action; e.g. dev
        // "Pixel-7", seq 40 and prefix "n" give "npixel7140", then "npixel7141".
        var i = 0
        try {
            // data is reassigned only when the call returns, so a rejected action leaves the
            // result of the earlier actions unchanged.
            data = applyAction(data, lg.action, lg.at, zone) { prefix, _ ->
                "${prefix}${lg.dev.filter(Char::isLetterOrDigit).lowercase().take(8)}${lg.seq.toString(36)}${i++.toString(36)}"
            }
        } catch (e: ActionError) { /* a rejected action is skipped */ }
    }
    return data
}

/** Replay a merged log onto a base doc, the same way as [replay]. A rejected action is
 * skipped and the rest continue. */
fun replayDoc(base: Doc, log: List<LoggedAction>, zone: TimeZone): Doc {
    var doc = base
    for (lg in log) {
        // The same per-action counter and id scheme as replay, so the same log yields the same ids
        // in both.
        var i = 0
        try {
            doc = applyDocAction(
                doc, lg.action, lg.at, zone,
            ) { prefix, _ -> "${prefix}${lg.dev.filter(Char::isLetterOrDigit).lowercase().take(8)}${lg.seq.toString(36)}${i++.toString(36)}" }
        } catch (e: ActionError) { /* a rejected action is skipped */ }
    }
    return doc
}

/** [replay]'s ids for [SyncLogIdSource]: [i] counts the ids of one action. */
fun replayPrefixId(lg: LoggedAction, i: Ref.IntRef, prefix: String, at: Long): String =
    "${prefix}${lg.dev.filter(Char::isLetterOrDigit).lowercase().take(8)}${lg.seq.toString(36)}${(i.element++).toString(36)}"

/** [replayDoc]'s ids for [SyncLogIdSource], the same scheme as [replayPrefixId]. */
fun replayDocPrefixId(lg: LoggedAction, i: Ref.IntRef, prefix: String, at: Long): String = replayPrefixId(lg, i, prefix, at)

/** A sync file is versioned. A version higher than we understand must fail loudly, not
 * read garbage. Equal or lower reads fine. */
fun checkSyncVersion(f: SyncFile) {
    // error throws IllegalStateException, so v = 3 fails while v = 1 or 2 passes.
    if (f.v > SYNC_VERSION) error("The other phone has a newer Renridex. Update this one to keep syncing.")
}
