/*
 * A no-argument callback that captures shared preferences, a context and the lock input state, and
 * on invoke hands all three to completeLock for index 0 or to finishLockAction for any other
 * index.
 */
package app.renridex;

import android.content.Context;
import android.content.SharedPreferences;

import callbacks.Callback0;

import runtime.StateCell;

public final class PreferencesLambda implements Callback0 {
    public final SharedPreferences preferences;
    public final Context context;
    public final StateCell lockInputState;
    /**
     * Fixed at construction; every value except 0 selects finishLockAction.
     */
    public final int index;

    public PreferencesLambda(SharedPreferences preferences, Context context, StateCell lockInputState, int index) {
        this.index = index;
        this.preferences = preferences;
        this.context = context;
        this.lockInputState = lockInputState;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return MainActivityKt$RenridexApp$79.completeLock(preferences, context, lockInputState);
            default:
                return MainActivityKt.finishLockAction(preferences, context, lockInputState);
        }
    }
}
