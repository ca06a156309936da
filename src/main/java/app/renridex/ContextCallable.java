/*
 * Maps one integer kind to one of thirteen actions that each take a context, so a single class can
 * serve many screens as a no-argument Function0. The context and kind are fixed at
 * construction. Each invoke call forwards the context to the chosen static helper and returns
 * Unit.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;

import android.content.Context;

public final class ContextCallable implements Function0 {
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
            // The settings dialog's and the data page's home-server pills.
            case 0:
            case 6:
                Bridge.INSTANCE.kick(this.context);
                return kotlin.Unit.INSTANCE;
            case 1:
            case 7:
                Bridge.INSTANCE.disconnect(this.context);
                return kotlin.Unit.INSTANCE;
            case 2:
                NowBar.INSTANCE.openDeveloper(this.context);
                return kotlin.Unit.INSTANCE;
            case 3:
                NowBar.INSTANCE.openBuildNumber(this.context);
                return kotlin.Unit.INSTANCE;
            case 4:
                NowBar.INSTANCE.openDeveloper(this.context);
                return kotlin.Unit.INSTANCE;
            case 5:
                Notify.INSTANCE.test(this.context);
                return kotlin.Unit.INSTANCE;
            case 8:
                SettingsScreenKt.openWeb(this.context, "https://sleepapp.example/guide.html");
                return kotlin.Unit.INSTANCE;
            case 9:
                SettingsScreenKt.openWeb(this.context, "https://sleepapp.example/privacy.html");
                return kotlin.Unit.INSTANCE;
            case 10:
                MainActivityKt.openStoreAction(this.context);
                return kotlin.Unit.INSTANCE;
            case 11:
                Bridge.INSTANCE.syncNow(this.context);
                return kotlin.Unit.INSTANCE;
            default:
                SoundsSheetKt.openOutputPicker(this.context);
                return kotlin.Unit.INSTANCE;
        }
    }
}
