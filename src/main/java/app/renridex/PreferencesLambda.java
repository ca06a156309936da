/*
 * A no-argument callback that captures shared preferences, a context and the lock input state, and
 * on invoke hands all three to lockDone for index 0 or to finishLockAction for any other
 * index.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesLambda implements Function0 {
    public final SharedPreferences preferences;
    public final Context context;
    public final MutableState lockInputState;
    /**
     * Fixed at construction; every value except 0 selects finishLockAction.
     */
    public final int index;

    public PreferencesLambda(SharedPreferences preferences, Context context, MutableState lockInputState, int index) {
        this.index = index;
        this.preferences = preferences;
        this.context = context;
        this.lockInputState = lockInputState;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                MainActivityKt.lockDone(preferences, context, lockInputState, false);
                return Unit.INSTANCE;
            default:
                MainActivityKt.finishLockAction(preferences, context, lockInputState);
                return Unit.INSTANCE;
        }
    }
}
