package app.renridex

import stubs.LicenceServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnlockTest {
    private val c = RuntimeEnvironment.getApplication()
    private val day = 24L * 60 * 60 * 1000

    @Test fun aLicenceKeyIsRefused() {
        LicenceServer().use { server ->
            System.setProperty("renridex.polar", server.url)
            assertEquals("That key wasn't accepted.", runBlocking { Unlock.enterKey(c, "RENRIDEX-1234") })
        }
        System.clearProperty("renridex.polar")
        Unlock.refresh(c)
        assertTrue(Unlock.state.value is Unlock.State.Trial)
        assertNull(Unlock.shareSeal(c))
    }

    @Test fun theTrialFollowsTheInstallTime() {
        val info = shadowOf(c.packageManager).getInternalMutablePackageInfo(c.packageName)
        info.firstInstallTime = System.currentTimeMillis() - 2 * day
        Unlock.refresh(c)
        assertTrue((Unlock.state.value as Unlock.State.Trial).daysLeft in 12..13)

        c.getSharedPreferences("unlock", 0).edit().clear().commit()
        info.firstInstallTime = System.currentTimeMillis() - 15 * day
        Unlock.refresh(c)
        assertEquals(Unlock.State.Ended, Unlock.state.value)
        assertFalse(Unlock.permits(c, "start"))
        assertTrue(Unlock.permits(c, "stop"))
    }
}
