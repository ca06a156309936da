/*
 * Runs Updates and Checkin against local stub servers whose URLs are handed over through system
 * properties, which are cleared after each test. Updates.ready must hold a release only when the
 * feed's versionCode is above the installed one. Checkin must post only one ping across two calls.
 */
package app.renridex

import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.FeedServer
import stubs.PingServer

@RunWith(RobolectricTestRunner::class)
class UpdatesTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = freshStore()

    @After fun home() { System.clearProperty("renridex.feed"); System.clearProperty("renridex.checkin") }

    @Test fun updateCheckOffersOnlyANewerRelease() = runBlocking {
        val feed = tmp.newFile("version.json")
        FeedServer(feed).use { server ->
            System.setProperty("renridex.feed", server.url)
            // The installed build is 108 (the manifest's versionCode).
            feed.writeText("""{"versionCode":109,"versionName":"0.1.108","url":"https://updates.example/renridex-0.1.108.apk"}""")
            Updates.check(app, force = true)
            assertEquals("0.1.108", Updates.ready.value?.name)
            // A versionCode equal to the installed build leaves ready null.
            feed.writeText("""{"versionCode":108,"versionName":"0.1.107","url":"https://updates.example/renridex-0.1.107.apk"}""")
            Updates.check(app, force = true)
            assertNull(Updates.ready.value)
        }
    }

    @Test fun checkinIsSentOnceADay() = runBlocking {
        PingServer().use { server ->
            System.setProperty("renridex.checkin", server.url)
            Checkin.maybeSend(app)
            // The second call sends nothing, so the server sees one ping whose id field equals
            // Checkin.id.
            Checkin.maybeSend(app)
            assertEquals(1, server.pings.size)
            assertEquals(Checkin.id(app), JSONObject(server.pings[0]).getString("id"))
        }
    }
}
