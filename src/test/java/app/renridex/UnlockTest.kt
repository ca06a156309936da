/*
 * Moves the package's first install time through Robolectric and checks the trial state that
 * Unlock.refresh derives from it. It also checks which actions Unlock.permits still allows once
 * the trial ends.
 */
package app.renridex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    @Test fun theTrialFollowsTheInstallTime() {
        val info = shadowOf(c.packageManager).getInternalMutablePackageInfo(c.packageName)
        info.firstInstallTime = System.currentTimeMillis() - 2 * day
        Unlock.refresh(c)
        // An install two days old must leave 12 or 13 days; the assertion accepts either.
        assertTrue((Unlock.state.value as Unlock.State.Trial).daysLeft in 12..13)

        c.getSharedPreferences("unlock", 0).edit().clear().commit()
        info.firstInstallTime = System.currentTimeMillis() - 15 * day
        Unlock.refresh(c)
        assertEquals(Unlock.State.Ended, Unlock.state.value)
        // After the end, "start" is refused while "stop" stays allowed.
        assertFalse(Unlock.permits(c, "start"))
        assertTrue(Unlock.permits(c, "stop"))
    }
}
