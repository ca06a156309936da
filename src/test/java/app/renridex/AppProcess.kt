package app.renridex

import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.manifest.AndroidManifest
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Named

/**
 * Starts each test's application as Android starts the app's process: the manifest's content
 * providers (androidx.startup's InitializationProvider, which initialises WorkManager, and the
 * FileProvider) are created before App.onCreate. Robolectric leaves that off for tests; this
 * environment, named in META-INF/services, turns it on. Robolectric keeps the libraries' classes
 * from test to test, so each start first clears what the last test's process left in App
 * Startup's and WorkManager's singletons, which a new process would not have, and closes that
 * process's WorkManager databases.
 */
class AppProcess : AndroidSandbox.TestEnvironmentSpec(Environment::class.java) {
    class Environment(
        @Named("runtimeSdk") runtimeSdk: Sdk, @Named("compileSdk") compileSdk: Sdk,
        shadowProviders: Array<ShadowProvider>, plugins: Array<TestEnvironmentLifecyclePlugin>,
    ) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
        init { setInstallContentProviders(true) }

        override fun setUpApplicationState(tmpDirName: String, configuration: Configuration, appManifest: AndroidManifest) {
            fun take(c: Class<*>, name: String) = c.getDeclaredField(name).run { isAccessible = true; get(null).also { set(null, null) } }
            take(AppInitializer::class.java, "sInstance")
            listOf(take(WorkManagerImpl::class.java, "sDelegatedInstance"), take(WorkManagerImpl::class.java, "sDefaultInstance"))
                .filterIsInstance<WorkManagerImpl>().distinct().forEach { wm ->
                    // Its start-up work (which opens the database) finishes first: closing under it deadlocks.
                    val idle = CountDownLatch(1)
                    wm.workTaskExecutor.serialTaskExecutor.execute { idle.countDown() }
                    idle.await(10, TimeUnit.SECONDS)
                    wm.workDatabase.close()
                }
            super.setUpApplicationState(tmpDirName, configuration, appManifest)
        }
    }
}
