package app.renridex

import android.content.Context

/** Syncs with the home server right away. */
private suspend fun syncNowAction(context: Context) = Bridge.syncNow(context)
