/*
 * Runs one Bridge sync whenever WorkManager fires the periodic work.
 */
package app.renridex

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** The periodic half of the bridge; the work itself is done by
 *  Bridge.syncNow. */
class BridgeWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // Store is set up first, as the process may start just for this work.
        Store.init(applicationContext)
        Bridge.syncNow(applicationContext)
        return Result.success()
    }
}
