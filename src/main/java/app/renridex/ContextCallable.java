/*
 * Maps one integer kind to one of thirteen actions that each take a context, so a single class can
 * serve many screens as a no-argument SpeechCallback. The context and kind are fixed at
 * construction. Each invoke call forwards the context to the chosen static helper and returns
 * whatever that helper returns.
 */
package app.renridex;

import functions.SpeechCallback;

import android.content.Context;

public final class ContextCallable implements SpeechCallback {
    public final int kind;
    public final Context context;

    public ContextCallable(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 through 11 each pick a fixed helper. Any other value, including negatives and 12
        // or above, falls to the default and opens the output picker, so an out-of-range kind
        // never throws here.
        switch (this.kind) {
            case 0:
                Bridge.INSTANCE.kick(this.context);
                return kotlin.Unit.INSTANCE;
            case 1:
                Bridge.INSTANCE.disconnect(this.context);
                return kotlin.Unit.INSTANCE;
            case 2:
                return SettingsScreenKt$SettingsScreen$5$15.openDeveloperFirstStep(this.context);
            case 3:
                return SettingsScreenKt$SettingsScreen$5$15.openBuildNumber(this.context);
            case 4:
                return SettingsScreenKt$SettingsScreen$5$15.openDeveloperLiveNotifications(this.context);
            case 5:
                return SettingsScreenKt$SettingsScreen$5$16.sendTestAlert(this.context);
            case 6:
                return SettingsScreenKt$SettingsScreen$5$21.kickBridge(this.context);
            case 7:
                return SettingsScreenKt$SettingsScreen$5$21.disconnectBridge(this.context);
            case 8:
                return SettingsScreenKt$SettingsScreen$5$22.openGuide(this.context);
            case 9:
                return SettingsScreenKt$SettingsScreen$5$22.openPrivacy(this.context);
            case 10:
                MainActivityKt.openStoreAction(this.context);
                return kotlin.Unit.INSTANCE;
            case 11:
                return SoundService$poll$1.syncNow(this.context);
            default:
                return SoundsSheetKt.openOutputPicker(this.context);
        }
    }
}
