package app.renridex.core

import kotlinx.serialization.Serializable

/**
 * The full Settings blob: profile, bedtime window, nap/alert thresholds
 * and the nap-adaptation flags.
 */
@Serializable
data class Settings(
    val babyName: String? = null,
    val babySex: String? = null,
    val parents: List<Parent> = emptyList(),
    val birthDate: String? = null,
    val bedtimeEarliest: String = "18:30",
    val bedtimeLatest: String = "19:30",
    val earliestWake: String = "06:00",
    val bedtimeModeFrom: String = "19:00",
    val lastWhere: String? = null,
    val logFeeds: Boolean = true,
    val feedUnit: String = "ml",
    val dueDate: String? = null,
    val wakeGoal: String? = null,
    val napCap: Int? = 120,
    val lastNapCap: Int? = 45,
    val alerts: Alerts = Alerts(),
    val napMode: String = "auto",
    val quietMinutes: Int = 60,
    val noNapEarlier: Int = 60,
    val dropNapAsk: String? = null,
)
