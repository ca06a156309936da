package app.renridex

import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.android.gms.auth.api.identity.AuthorizationResult
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.DriveServer
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DriveSyncTest {
    private val drive = DriveServer()
    private val ann = freshStore()
    private val ben = Phone(ann, "ben")

    /** The other parent's phone: its own settings and files beside this one's. Both share Store,
     *  so the test swaps each phone's doc in before that phone syncs. */
    private class Phone(base: Context, val name: String) : ContextWrapper(base) {
        override fun getApplicationContext(): Context = this
        override fun getSharedPreferences(file: String, mode: Int) = super.getSharedPreferences("$name.$file", mode)
        override fun getFilesDir() = File(super.getFilesDir(), name).apply { mkdirs() }
    }

    @Before fun setUp() {
        System.setProperty("renridex.drive", drive.url)
        WorkManagerTestInitHelper.initializeTestWorkManager(ann)
        ann.getSharedPreferences("identity", 0).edit().putString("account", "ann@example.com").commit()
        ben.getSharedPreferences("identity", 0).edit().putString("account", "ben@example.com").commit()
    }

    @After fun tearDown() {
        drive.close()
        System.clearProperty("renridex.drive")
    }

    /** Drive steps wait on Google's task, which is not allowed on the main thread. */
    private fun <T> off(block: () -> T): T {
        var r: Result<T>? = null
        thread { r = runCatching(block) }.join()
        return r!!.getOrThrow()
    }

    @Test fun turnsOnSharesPairsAndSyncsBothWays() {
        assertNull(off { DriveSync.turnOn(ann) })
        off { DriveSync.share(ann, "ben@example.com") }
        Thread.sleep(5)
        assertNull(off { DriveSync.turnOn(ben) })
        // On Ben's phone Google's picker hands back Ann's file, the one shared with him.
        ben.getSharedPreferences("identity", 0).edit()
            .putString("picked", drive.files.values.single { "ben@example.com" in it.shares }.id).commit()
        var picked: AuthorizationResult? = null
        DriveSync.begin(ben, true) { _, r, _ -> picked = r }
        shadowOf(Looper.getMainLooper()).idle()
        val r = picked!!
        val id = DriveSync.pickedFileId(r)!!
        val file = off { DriveSync.peek(ben, id, r.accessToken) }.getOrThrow()
        assertTrue(DriveSync.partnerWins(ben, file))
        off { DriveSync.pair(ben, id, file, r.accessToken) }
        assertTrue(DriveSync.paired(ben))

        // Ann starts a sleep: Store records it and kicks a sync. Turning on may have synced already
        // (the periodic work's first run), so the wait is for a sync after this one.
        val benDoc = Store.doc.value
        val synced = DriveSync.lastSync(ann)
        Thread.sleep(5)
        assertNull(Store.act(buildJsonObject { put("type", "start") }))
        val until = System.currentTimeMillis() + 10_000
        while (DriveSync.lastSync(ann) == synced && DriveSync.lastError(ann) == null && System.currentTimeMillis() < until) Thread.sleep(20)
        assertNull(DriveSync.lastError(ann))
        val annDoc = Store.doc.value
        Store.replaceAll(benDoc)
        assertNull(off { DriveSync.syncNow(ben) })
        assertEquals(1, Store.data.value.sleeps.size)

        // Ben ends it; Ann's phone takes that.
        DriveSync.record(ben, System.currentTimeMillis(), buildJsonObject { put("type", "stop"); put("child", Store.childId()) })
        assertNull(off { DriveSync.syncNow(ben) })
        Store.replaceAll(annDoc)
        assertNull(off { DriveSync.syncNow(ann) })
        assertNotNull(Store.data.value.sleeps.single().end)
        assertTrue(DriveSync.paired(ann))
    }
}
