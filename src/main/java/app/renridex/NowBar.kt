/*
 * Reads the Now Bar test flag and whether the device is a Samsung on Android 15 or later, and
 * opens developer or device-info settings, each launch falling back to the main Settings screen
 * when it can't start.
 */
package app.renridex

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

internal object NowBar {

    /** The Now Bar test flag: true when set to "1", null when unset or unreadable. */
    fun on(context: Context): Boolean? = runCatching {
        Settings.Secure.getString(context.contentResolver, "enable_notification_nowbar_test")?.let { s -> s == "1" }
    }.getOrNull()

    /**
     * The match ignores case, and == true turns a null manufacturer into false.
     */
    val samsung: Boolean get() =
        Build.MANUFACTURER?.equals("samsung", true) == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    /** Opens developer options when they are already enabled; otherwise the device info screen with the
     *  build number. Falls back to the main Settings screen. */
    fun openDeveloper(context: Context) {
        if (!developerOn(context)) { openBuildNumber(context); return }
        if (!open(context, Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)) open(context, Settings.ACTION_SETTINGS)
    }

    fun openBuildNumber(context: Context) {
        if (!open(context, Settings.ACTION_DEVICE_INFO_SETTINGS)) open(context, Settings.ACTION_SETTINGS)
    }

    /**
     * A missing setting defaults to 0, so it reads as off.
     */
    fun developerOn(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1

    /**
     * Any exception from startActivity, such as no activity for the action, yields false so the
     * caller can try its fallback; NEW_TASK lets a non-activity context launch it.
     */
    private fun open(context: Context, action: String): Boolean =
        runCatching { context.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).let { true } }
            .getOrDefault(false)
}
