/*
 * Runs as a WorkManager coroutine job that initialises Store with the application context, then
 * calls DriveSync.syncNow, and reports success once both return.
 */
package app.renridex

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Background worker that initialises the store and runs a sync.
 */
class DriveWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        Store.init(applicationContext)
        DriveSync.syncNow(applicationContext)
        return Result.success()
    }
}
