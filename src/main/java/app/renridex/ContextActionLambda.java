/*
 * Routes one argument, plus two captured objects and one MutableState, to one of eight settings, home or
 * welcome actions. The four constructors differ only in which parameter lands in primary,
 * secondary and state. As a result the same field holds a Context, SharedPreferences, callback,
 * List, Settings or state object depending on classId, and invoke casts accordingly.
 */
package app.renridex;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import app.renridex.core.Settings;
import app.renridex.home.Kid;

import java.util.List;

public final class ContextActionLambda implements Function1 {
    // selects which lambda body invoke runs
    public final int classId;
    public final MutableState state;
    public final Object primary;
    public final Object secondary;

    /**
     * Fixes classId at 3, matching toggleKidAction, and puts the three states into state, primary
     * and secondary in that order.
     */
    public ContextActionLambda(MutableState state, MutableState primary, MutableState secondary) {
        this.classId = 3;
        this.state = state;
        this.primary = primary;
        this.secondary = secondary;
    }

    public ContextActionLambda(Object primary, MutableState state, Object secondary, int classId) {
        this.classId = classId;
        this.primary = primary;
        this.state = state;
        this.secondary = secondary;
    }

    /**
     * The first argument goes to secondary and the Function1 to primary, the reverse of the other
     * Object-first constructors. Cases 0, 2 and the default read them back that way.
     */
    public ContextActionLambda(Object secondary, Function1 primary, MutableState state, int classId) {
        this.classId = classId;
        this.secondary = secondary;
        this.primary = primary;
        this.state = state;
    }

    /**
     * Like the constructor at the top taking two Objects, this keeps the first object in primary
     * and the second in secondary; only the position of the state argument differs.
     */
    public ContextActionLambda(Object primary, Object secondary, MutableState state, int classId) {
        this.classId = classId;
        this.primary = primary;
        this.secondary = secondary;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                SettingsScreenKt.addParentOnDone((Function1) this.primary, (List) this.secondary, this.state);
                return kotlin.Unit.INSTANCE;
            case 1:
                Settings s = (Settings) this.primary;
                Context c = (Context) this.secondary;
                String str = (String) obj;
                SettingsScreenKt.pickTime(c, s.getBedtimeLatest(), "19:30", "Bedtime goal, to", (Function1) new SwitchFunction(str, this.state, 2));
                return kotlin.Unit.INSTANCE;
            case 2:
                // Done sends the draft when it differs from the value.
                if (!this.secondary.equals(this.state.getValue())) ((Function1) this.primary).invoke(this.state.getValue());
                return kotlin.Unit.INSTANCE;
            case 3:
                MutableState note = (MutableState) this.primary;
                MutableState toast = (MutableState) this.secondary;
                Kid kid = (Kid) obj;
                MainActivityKt.toggleKidAction(this.state, note, toast, kid);
                return kotlin.Unit.INSTANCE;
            case 4:
                SharedPreferences prefs = (SharedPreferences) this.primary;
                Context c2 = (Context) this.secondary;
                // Unboxing throws NullPointerException if a null Boolean is passed.
                boolean granted = ((Boolean) obj).booleanValue();
                MainActivityKt.lockPromptAction(prefs, c2, this.state, granted);
                return kotlin.Unit.INSTANCE;
            case 5:
                SharedPreferences prefs2 = (SharedPreferences) this.primary;
                MutableState kidsOpen = (MutableState) this.secondary;
                String kidId = (String) obj;
                MainActivityKt.setKidAction(prefs2, this.state, kidsOpen, kidId);
                return kotlin.Unit.INSTANCE;
            case 6:
                androidx.lifecycle.LifecycleOwner lifecycleOwner = (androidx.lifecycle.LifecycleOwner) this.primary;
                Context resumeContext = (Context) this.secondary;
                DisposableEffectScope it = (DisposableEffectScope) obj;
                return SettingsScreenKt.observeResume(lifecycleOwner, resumeContext, this.state, it);
            // Reached for classId 7 and any other unmatched value; the argument must be a Uri.
            default:
                Context c3 = (Context) this.secondary;
                Function1 onDone = (Function1) this.primary;
                Uri file = (Uri) obj;
                WelcomeKt.importBackup(c3, onDone, this.state, file);
                return kotlin.Unit.INSTANCE;
        }
    }
}
