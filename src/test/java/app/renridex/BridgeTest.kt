/*
 * Exercises Bridge against a HomeServer stub that takes the key "family-key". One test pushes a
 * queued action to the server, then has the periodic work take the server's changed doc back. The
 * other connects with a wrong key and is refused. The test WorkManager runs work on a synchronous
 * executor, and waitFor polls for results that land on other threads.
 */
package app.renridex

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.renridex.core.applyDocAction
import app.renridex.core.openSleep
import stubs.HomeServer
import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private val c = freshStore()

    @Before fun setUp() {
        // The test WorkManager is set up before any test code runs, so the sync work is enqueued
        // on it and not on a real instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(c, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /**
     * Checks every 20 ms and fails the test once 10 seconds pass without the check holding.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(20) }
    }

    @Test fun pushesAQueuedActionAndTakesTheDocBack() = HomeServer("family-key").use { server ->
        assertNull(Bridge.connect(c, server.url, "family-key"))
        // Store.act queues the sleep and kicks a sync that pushes it.
        assertNull(Store.act(buildJsonObject { put("type", "start") }))
        waitFor { Bridge.outbox(c).isEmpty() && openSleep(server.doc.children.first().data) != null }

        // The other phone adds a child; the periodic work takes the doc back.
        server.doc = applyDocAction(server.doc, buildJsonObject { put("type", "childAdd"); put("name", "Ada") },
            System.currentTimeMillis(), TimeZone.currentSystemDefault())
        // The unique work named "bridge" must exist exactly once. setPeriodDelayMet makes the test
        // driver run it now, without waiting for its period.
        val work = WorkManager.getInstance(c).getWorkInfosForUniqueWork("bridge").get().single()
        WorkManagerTestInitHelper.getTestDriver(c)!!.setPeriodDelayMet(work.id)
        // Two children means the one the store started with plus Ada, who exists only on the
        // server.
        waitFor { Store.doc.value.children.size == 2 }
        assertEquals(server.doc, Store.doc.value)
    }

    @Test fun aWrongKeyIsRefused() = HomeServer("family-key").use { server ->
        assertEquals("The home server didn't accept the key", Bridge.connect(c, server.url, "guess"))
        assertFalse(Bridge.on(c))
    }
}
