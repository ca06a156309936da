/*
 * Stores three untyped values and a kind selector. On a no-argument invoke it casts each stored
 * value to whatever the chosen routine needs, covering backup restore, settings edits, status
 * changes, preference storage, refresh, volume and playback handling. Because the slots are plain
 * Object, types are checked only at invoke time, so a mismatch between kind and the stored values
 * surfaces there as ClassCastException. Which slot holds what depends on kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import app.renridex.core.Current;
import app.renridex.core.Doc;
import app.renridex.core.Parent;
import app.renridex.core.Status;
import app.renridex.home.FGoal;
import app.renridex.home.Kid;

import java.util.List;

public final class MixedLambda implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the MutableState in second, not third, so the positional argument named third lands in
     * the third field while the state always occupies second.
     */
    public MixedLambda(Object first, Object third, MutableState state, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = state;
    }

    public MixedLambda(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // Kinds 3, 5, 6 and 10, and every kind above 12, pass third before second. The remaining
        // kinds pass first, second and third in order, so the meaning of each slot must be read
        // per case.
        switch (this.kind) {
            case 0:
                // Restore: the backup replaces the doc, the dialog closes and the row says so.
                Store.INSTANCE.replaceAll((Doc) this.first, false);
                ((MutableState) this.second).setValue(null);
                ((MutableState) this.third).setValue("Restored.");
                return kotlin.Unit.INSTANCE;
            case 1:
                FindingSheetKt.showTimePicker((FGoal) this.first, (Context) this.second, (Function1) this.third);
                return kotlin.Unit.INSTANCE;
            case 2:
                SettingsDialogContentKt.selectParent((Function1) this.first, (Parent) this.second, (String) this.third);
                return kotlin.Unit.INSTANCE;
            case 3:
                SettingsScreenKt.onOptionPicked((Function1) this.first, this.third, (MutableState) this.second);
                return kotlin.Unit.INSTANCE;
            case 4:
                SettingsScreenKt.removeParent((Function1) this.first, (List) this.second, (Parent) this.third);
                return kotlin.Unit.INSTANCE;
            case 5:
                SettingsScreenKt.addParentOnClick((Function1) this.first, (List) this.third, (MutableState) this.second);
                return kotlin.Unit.INSTANCE;
            case 6:
                SettingsScreenKt.onKidClick((Kid) this.first, (String) this.third, (MutableState) this.second);
                return kotlin.Unit.INSTANCE;
            case 7:
                // Leaving the field sends the draft when it differs from the value.
                if (!this.first.equals(((MutableState) this.second).getValue())) ((Function1) this.third).invoke(((MutableState) this.second).getValue());
                return kotlin.Unit.INSTANCE;
            case 8:
                // Home's timer: the fell-asleep fix opens (shown while a sleep runs).
                MainActivityKt.openAdjusting((MutableState) this.second);
                return kotlin.Unit.INSTANCE;
            case 9:
                MainActivityKt.stillTryingAction((SharedPreferences) this.first, (MutableState) this.second, (String) this.third);
                return kotlin.Unit.INSTANCE;
            case 10:
                // A failed refresh is dropped; the broadcast is released either way.
                try { Notify.INSTANCE.refresh((Context) this.third); } catch (Throwable e) { } finally { ((BroadcastReceiver.PendingResult) this.second).finish(); }
                return kotlin.Unit.INSTANCE;
            case 11:
                SoundsMeterKt.turnSoundDown((SoundState) this.first, (Double) this.second, (SoundPrefs) this.third);
                return kotlin.Unit.INSTANCE;
            case 12:
                SoundsSheetKt.togglePlayback((SoundState) this.first, (Context) this.second, (SoundPrefs) this.third);
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.finishWelcome((Context) this.first, (Function1) this.third, (MutableState) this.second);
                return kotlin.Unit.INSTANCE;
        }
    }
}
