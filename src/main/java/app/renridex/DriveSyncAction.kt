package app.renridex

import android.content.Context

/** Runs a Drive sync right away. */
private suspend fun driveSyncAction(context: Context) = DriveSync.syncNow(context)
