/*
 * Posts nap alerts and a silent ongoing status card per child, and schedules the broadcasts that
 * drive them. update() is the central pass: it builds each child's status, arms one alarm per
 * child slot and alert kind for the next unfired alert, cancels stale alerts, then posts or clears
 * the status cards and a one-minute refresh alarm. When an alert alarm goes off, fire() records
 * its key in the shown set, syncs, rebuilds the status and posts the alert only if the same key is
 * still present. Child slots 0 to 3 map onto fixed notification ids and request codes.
 */
package app.renridex

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import app.renridex.core.Alert
import app.renridex.core.Status
import app.renridex.core.buildStatus
import app.renridex.core.dayKey
import app.renridex.core.msOf
import app.renridex.core.viewOf
import app.renridex.home.Btn
import app.renridex.home.days
import app.renridex.home.dockButtons
import app.renridex.home.dur
import app.renridex.home.short
import app.renridex.home.topModel
import app.renridex.home.who

/** Notifications and alarms: nap alerts and the ongoing status card. */
object Notify {
    private const val ALERTS = "nap_alerts"    // nudges, high importance
    private const val STATUS = "nap_status2"   // ongoing status card, silent
    /**
     * Notification id of the first child's status card; other slots use the slot plus 30.
     */
    private const val STATUS_ID = 3
    /**
     * Order matters: a kind's index is the offset in alarm request codes and alert notification
     * ids, so nap is 0 and wake is 3.
     */
    private val KINDS = listOf("nap", "bed", "long", "wake")
    /**
     * Each update pushes the refresh alarm this far ahead, so the card is redrawn about once a
     * minute while it is on.
     */
    private const val REFRESH_MS = 60_000L

    private fun prefs(c: Context) = c.getSharedPreferences("notify", Context.MODE_PRIVATE)
    fun alertsOn(c: Context) = prefs(c).getBoolean("alerts", false)   // opt-in, default off
    fun statusOn(c: Context) = prefs(c).getBoolean("status", false)

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices always pass.
     */
    fun canNotify(c: Context) =
        Build.VERSION.SDK_INT < 33 ||
        c.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == android.content.pm.PackageManager.PERMISSION_GRANTED

    /**
     * Below API 31 exact alarms need no grant; from 31 the user can deny them and callers fall
     * back to inexact alarms.
     */
    fun exact(c: Context): Boolean =
        Build.VERSION.SDK_INT < 31 || c.getSystemService(AlarmManager::class.java)!!.canScheduleExactAlarms()

    /**
     * Request code is 100 + slot × 10 + kind index, for example slot 2 and long gives 122, and the
     * action gains ".2". Each slot and kind therefore has its own PendingIntent, and cancel()
     * works without extras because extras are not part of the match.
     */
    private fun alarm(c: Context, slot: Int, kind: String, childId: String?, alert: Alert?): PendingIntent {
        val intent = Intent(c, AlertReceiver::class.java).setAction("app.renridex.ALERT." + kind + if (slot > 0) ".$slot" else "")
        if (alert != null) intent.putExtra("key", alert.key).putExtra("child", childId)
        return PendingIntent.getBroadcast(c, 100 + slot * 10 + KINDS.indexOf(kind), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Request code 99 stays below the alert range of 100 to 133.
     */
    private fun refreshAlarm(c: Context): PendingIntent = PendingIntent.getBroadcast(
        c, 99, Intent(c, RefreshReceiver::class.java).setAction("app.renridex.REFRESH"),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    // Notification ids per child slot: a slot times 10 plus an offset for alerts, the slot
    // plus 30 for status cards. The first child's keys carry no prefix.
    private fun alertId(slot: Int, offset: Int) = if (slot == 0) 10 + offset else 40 + slot * 10 + offset
    /**
     * Slot 0 gives 3, and slots 1 to 3 give 31 to 33. Alert ids from alertId are 10–13 for slot 0
     * and 50–53, 60–63 and 70–73 for slots 1 to 3, so no two ids collide.
     */
    private fun statusId(slot: Int) = if (slot == 0) STATUS_ID else slot + 30
    /**
     * Shown-set entries for later children carry the child id, so two children's alerts with the
     * same key stay distinct.
     */
    private fun keyOf(childId: String, slot: Int, key: String) = if (slot == 0) key else "$childId|$key"

    /**
     * The default is emptySet(), so the !! never sees null.
     */
    private fun shown(c: Context): Set<String> = prefs(c).getString("shownKeys", null)?.split('\n')?.toSet() ?: prefs(c).getStringSet("shown", emptySet())!!
    /**
     * The new key is added at the end so the trim keeps it. A key already present does not grow
     * the set.
     */
    private fun markShown(c: Context, key: String) {
        // Keep a rolling window of the last 40 keys.
        val s = (shown(c) + key).toList().takeLast(40).toSet()
        prefs(c).edit().putString("shownKeys", s.joinToString("\n")).apply()
    }

    /**
     * Channels are created only when missing, so existing channels are left as they are.
     */
    private fun channels(c: Context) {
        val nm = c.getSystemService(NotificationManager::class.java)!!
        if (nm.getNotificationChannel(ALERTS) == null)
            nm.createNotificationChannel(NotificationChannel(ALERTS, "Nap alerts", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Nap window, bedtime routine and long nap reminders"
            })
        // Retire the old status channel.
        if (nm.getNotificationChannel("nap_status") != null) nm.deleteNotificationChannel("nap_status")
        if (nm.getNotificationChannel(STATUS) == null)
            nm.createNotificationChannel(NotificationChannel(STATUS, "Nap on the lock screen", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "Asleep or awake, for how long, and what's next"
                setShowBadge(false)
                setSound(null, null)
                enableVibration(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            })
    }

    /**
     * Using the slot as request code keeps each child's tap intent distinct; otherwise
     * FLAG_UPDATE_CURRENT would overwrite one child's extra with another's.
     */
    private fun openApp(c: Context, childId: String? = null, slot: Int = 0): PendingIntent = PendingIntent.getActivity(
        c, slot,
        Intent(c, MainActivity::class.java).also { if (childId != null) it.putExtra("child", childId) },
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * The kind is the key's text before ':', for example "bed:…" gives "bed". It selects the icon,
     * the action buttons and the id offset. An unknown kind such as "test" gets no buttons and
     * offset 0.
     */
    fun show(c: Context, alert: Alert, childId: String? = null, slot: Int = 0, multi: Boolean = false) {
        if (!canNotify(c)) return
        channels(c)
        val kind = alert.key.substringBefore(':')
        val b = Notification.Builder(c, ALERTS)
            .setSmallIcon(if (kind == "long" || kind == "wake") R.drawable.ic_moon else R.drawable.ic_sun)
            .setContentTitle(alert.title)
            .setContentText(alert.body)
            .setStyle(Notification.BigTextStyle().bigText(alert.body))
            .setAutoCancel(true)
            .setCategory(Notification.CATEGORY_REMINDER)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setContentIntent(openApp(c, if (multi) childId else null, slot))
        when (kind) {
            "nap", "bed" -> {
                b.addAction(Notification.Action.Builder(null, "Settling", NoteAction.pending(c, Btn.SETTLING, childId, slot)).build())
                b.addAction(Notification.Action.Builder(null, if (kind == "bed") "Bedtime" else "Asleep", NoteAction.pending(c, Btn.ASLEEP, childId, slot)).build())
            }
            "long", "wake" -> b.addAction(Notification.Action.Builder(null, "Woke up", NoteAction.pending(c, Btn.WOKE_UP, childId, slot)).build())
        }
        // A failure while posting is swallowed, so an alarm receiver calling this does not crash.
        runCatching { c.getSystemService(NotificationManager::class.java)!!.notify(alertId(slot, KINDS.indexOf(kind).coerceAtLeast(0)), b.build()) }
    }

    /** Build and post one child's ongoing status card under [statusId]. */
    private fun statusCard(c: Context, nm: NotificationManager, now: Long,
                           childId: String, slot: Int, status: Status, prefix: String?) {
        // The "phone" pref holds a day key. stillTrying is true only if that key matches today's
        // in Store.zone.
        val data = viewOf(Store.doc.value, childId)!!
        val rhythm = days(data.sleeps, now)
        val stillTrying = c.getSharedPreferences("phone", Context.MODE_PRIVATE)
            .getString("stillTrying", null) == dayKey(now, Store.zone)
        val top = topModel(status, rhythm, who(data, Store.me(c)), now, Store.zone, stillTrying)
        // Null when the status has no start time. The card then shows no chronometer, and the
        // clock depends on top.timer alone.
        val startMs = status.since?.let { msOf(it) }
        // The top model's own timer, else the time since the state began.
        val clock = top.timer ?: startMs?.let { now - it }

        val b = Notification.Builder(c, STATUS)
            .setSmallIcon(if (status.state == "awake") R.drawable.ic_sun else R.drawable.ic_moon)
            .setContentTitle((prefix?.let { "$it · " } ?: "") + statusTitle(top.eyebrow, top.around, clock))
            .setContentText(top.say)
            .setStyle(Notification.BigTextStyle().bigText(top.say))
            // Ongoing, so it cannot be swiped away.
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setCategory(Notification.CATEGORY_STATUS)
            .setContentIntent(openApp(c, if (prefix != null) childId else null, slot))

        // Cards are grouped per child only when there are several.
        if (prefix != null) b.setGroup("status_$slot")
        // setWhen plus a chronometer lets the system count up live between the once-a-minute
        // refreshes.
        if (startMs != null)
            b.setWhen(startMs).setShowWhen(true).setUsesChronometer(true)
        else
            b.setShowWhen(false)

        // The extra is requested only on API 36 and up. The chip text is whole minutes, for
        // example clock 1,500,000 ms gives dur(25).
        if (Build.VERSION.SDK_INT >= 36) {
            // Ask for a promoted ongoing notification, with the elapsed time as its chip text.
            b.addExtras(Bundle().apply { putBoolean("android.requestPromotedOngoing", true) })
            if (clock != null) NotificationBuilderHelper.setCriticalText(b, dur(clock / 60_000))
        }

        // The dock's buttons as actions, except Woke earlier.
        dockButtons(status).filter { it.btn != Btn.WOKE_EARLIER }.forEach {
            // Each button's PendingIntent carries the child and slot, so a tap acts on the child
            // the card shows.
            b.addAction(Notification.Action.Builder(null, it.label,
                NoteAction.pending(c, it.btn, childId, slot)).build())
        }
        // The fixed id per slot makes each refresh replace the card in place; setOnlyAlertOnce
        // keeps replacements silent.
        runCatching { nm.notify(statusId(slot), b.build()) }
    }

    // The eyebrow with the elapsed time put before its first " · ".
    private fun statusTitle(eyebrow: String, around: Long?, clock: Long?): String {
        // With clock null, only the stable title is returned. Otherwise minutes go before the
        // first " · ", for example "A · B" with 25 minutes gives "A " + dur(25) + " · B", and with
        // no separator they are appended.
        val head = stableTitle(eyebrow, around)
        val min = clock?.let { dur(it / 60_000) } ?: return head
        val i = head.indexOf(" · ")
        return if (i < 0) "$head $min" else head.substring(0, i) + " $min" + head.substring(i)
    }

    // For an awake eyebrow with a known time, keep only what comes next and when; then
    // lowercase it and capitalise the first letter.
    private fun stableTitle(eyebrow: String, around: Long?): String {
        // With no "Awake " prefix, substringAfter returns the whole eyebrow, so base falls back to
        // the eyebrow.
        val since = eyebrow.substringAfter("Awake ")
        val base = if (since != eyebrow && since.contains(" · ")) since.substringAfter(" · ") else eyebrow
        // For example "Awake X · Nap in" with a known time becomes "Awake · Nap around " plus
        // short(around), and then "Awake · nap around …" after recasing. The recasing also
        // lowercases the time text.
        val moment = if (around != null && base.endsWith(" in")) "Awake · ${base.removeSuffix(" in")} around ${short(around, Store.zone)}"
                     else if (around != null && base != eyebrow) "Awake · $base" else eyebrow
        return moment.lowercase().replaceFirstChar { it.uppercase() }
    }

    // Arm each child's next nudge of every kind, clear stale alerts, then post or clear the
    // status cards and their refresh alarm.
    fun update(c: Context) {
        // One timestamp is shared by every status, alarm and card in this pass, so all of them
        // agree.
        val now = System.currentTimeMillis()
        val doc = Store.doc.value
        val alarms = c.getSystemService(AlarmManager::class.java)!!
        val nm = c.getSystemService(NotificationManager::class.java)!!
        channels(c)

        val firedKeys = shown(c)
        val multi = doc.children.size > 1
        // statuses is indexed like doc.children, so statuses[slot] belongs to doc.children[slot].
        val statuses = doc.children.map { buildStatus(viewOf(doc, it.id)!!, now, Store.zone) }

        // All four slots are always visited, so alarms and cards of slots with no child are
        // cancelled too.
        for (slot in 0 until 4) {
            val child = doc.children.getOrNull(slot)
            val status = statuses.getOrNull(slot)
            for (kind in KINDS) {
                // Picks the first alert of this kind whose slot-qualified key is not yet shown.
                // With alerts off, next is null and the alarm is cancelled.
                val next = if (child != null && status != null && alertsOn(c))
                    status.alerts.firstOrNull { it.key.startsWith("$kind:") && keyOf(child.id, slot, it.key) !in firedKeys }
                else null
                // The PendingIntent is built even when next is null, because cancel needs the
                // matching intent.
                val pi = alarm(c, slot, kind, child?.id, next)
                if (next == null) { alarms.cancel(pi); continue }
                // An alert time already past is clamped to now, so a due alert fires at once
                // rather than being skipped.
                val t = maxOf(msOf(next.at!!), now)
                if (exact(c)) alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, t, pi)
                else alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, t, pi)
            }
            // Clear a child's stale "awake"/"asleep" alerts once it is not in that state.
            if (status == null || status.state != "awake") { nm.cancel(alertId(slot, 0)); nm.cancel(alertId(slot, 1)) }
            // Offsets 0 and 1 are nap and bed, 2 and 3 are long and wake. Each pair is cleared
            // when the child is no longer in the state it relates to.
            if (status == null || status.state != "asleep") { nm.cancel(alertId(slot, 2)); nm.cancel(alertId(slot, 3)) }
        }

        // Built up front so it can be scheduled or cancelled below.
        val refreshPi = refreshAlarm(c)
        // The refresh alarm is rescheduled on every update, so repeated calls move it forward
        // rather than stacking.
        if (statusOn(c) && canNotify(c)) {
            val t = now + REFRESH_MS
            if (exact(c)) alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, t, refreshPi)
            else alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, t, refreshPi)

            // A card for every child who is not awake; with none, only the selected child's.
            val notAwake = doc.children.indices.filter { statuses[it].state != "awake" }
            // With one child only slot 0 is shown. If every child is awake, the selected child's
            // card is shown, or slot 0 when none matches.
            val show: List<Int> = when {
                !multi -> listOf(0)
                notAwake.isEmpty() -> listOf(doc.children.indexOfFirst { it.id == Store.childId() }.coerceAtLeast(0))
                else -> notAwake
            }
            // Slots not chosen lose their card first, so a child who wakes drops off the shade.
            for (slot in 0 until 4) if (slot !in show) nm.cancel(statusId(slot))
            show.forEach { slot ->
                statusCard(c, nm, now, doc.children[slot].id, slot, statuses[slot],
                    if (multi) doc.children[slot].data.settings.babyName ?: "Baby" else null)
            }
            // Returns early so the cleanup below runs only when status cards are off or
            // notifications are not allowed.
            return
        }
        for (slot in 0 until 4) nm.cancel(statusId(slot))
        alarms.cancel(refreshPi)
    }

    /** Mark a fired nudge as shown, sync, then post it if it is still due. */
    fun fire(c: Context, key: String, childId: String?) {
        // The slot is read before syncing so the marked key matches the one update() checked when
        // it armed this alarm. A null or unknown child maps to slot 0.
        val preSlot = Store.doc.value.children.indexOfFirst { it.id == childId }.coerceAtLeast(0)
        // The key is marked before the sync and the check, so this alert's alarm is not armed
        // again even if it is no longer due.
        markShown(c, keyOf(childId ?: "", preSlot, key))
        Bridge.syncNow(c)

        // The alert that fired is found by key rather than assumed to be the one now returned first.
        val doc = Store.doc.value
        // Looked up again because the sync may change the list of children.
        val slot = doc.children.indexOfFirst { it.id == childId }.coerceAtLeast(0)
        val data = viewOf(doc, doc.children[slot].id)!!
        val status = buildStatus(data, System.currentTimeMillis(), Store.zone)
        val multi = doc.children.size > 1
        // If the key is gone after the sync, nothing is posted.
        status.alerts.find { it.key == key }?.let { a ->
            val alert = if (multi) a.copy(title = "${data.settings.babyName ?: "Baby"}: ${a.title}") else a
            show(c, alert, doc.children[slot].id, slot, multi)
        }
    }

    /** Sync where enabled, then redraw the alarms, the status card and the widget. */
    fun refresh(c: Context) {
        // A DriveSync failure is caught, so update() and the widget still run.
        if (Bridge.on(c)) Bridge.syncNow(c)
        if (DriveSync.on(c)) runCatching { DriveSync.syncNow(c) }
        update(c)
        NapWidget.updateAll(c)
    }

    /**
     * update() runs straight away, so toggling arms or cancels alarms and cards at once.
     */
    fun setAlerts(c: Context, on: Boolean) { prefs(c).edit().putBoolean("alerts", on).apply(); update(c) }
    fun setStatus(c: Context, on: Boolean) { prefs(c).edit().putBoolean("status", on).apply(); update(c) }

    /**
     * The "test:" key gives kind "test": no buttons, and id 10, shared with slot 0's nap alert.
     */
    fun test(c: Context) {
        show(c, Alert("test:", "Renridex alerts are on", "You'll get nap and bedtime alerts on this phone."))
    }
}
