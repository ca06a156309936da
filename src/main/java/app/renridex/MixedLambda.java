/*
 * Stores three untyped values and a kind selector. On a no-argument invoke it casts each stored
 * value to whatever the chosen routine needs, covering backup restore, settings edits, status
 * changes, preference storage, refresh, volume and playback handling. Because the slots are plain
 * Object, types are checked only at invoke time, so a mismatch between kind and the stored values
 * surfaces there as ClassCastException. Which slot holds what depends on kind.
 */
package app.renridex;

import F.d0_2;

import V2.a_2;
import V2.c_2;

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

public final class MixedLambda implements a_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Stores the d0_2 state in second, not third, so the positional argument named third lands in
     * the third field while the state always occupies second.
     */
    public MixedLambda(Object first, Object third, d0_2 state, int kind) {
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
        // Kinds 3, 5, 6, 7 and 8, and every kind above 12, pass third before second. The remaining
        // kinds pass first, second and third in order, so the meaning of each slot must be read
        // per case.
        switch (this.kind) {
            case 0:
                return BackupKt$BackupRows$4$2.restoreAll((Doc) this.first, (d0_2) this.second, (d0_2) this.third);
            case 1:
                return FindingSheetKt$FindingSheet$1.showTimePicker((FGoal) this.first, (Context) this.second, (c_2) this.third);
            case 2:
                SettingsDialogContentKt.selectParent((c_2) this.first, (Parent) this.second, (String) this.third);
                return kotlin.Unit.INSTANCE;
            case 3:
                return SettingsScreenKt$ChoiceRow$1$2$1$3.onOptionPicked((c_2) this.first, this.third, (d0_2) this.second);
            case 4:
                return SettingsScreenKt$Parents$1.removeParent((c_2) this.first, (List) this.second, (Parent) this.third);
            case 5:
                return SettingsScreenKt$Parents$2.addParentOnClick((c_2) this.first, (List) this.third, (d0_2) this.second);
            case 6:
                return SettingsScreenKt$SettingsScreen$5$3$1.onKidClick((Kid) this.first, (String) this.third, (d0_2) this.second);
            case 7:
                return SettingsScreenKt$TextRow$1.onDoneClicked((String) this.first, (c_2) this.third, (d0_2) this.second);
            case 8:
                return MainActivityKt.onStatusChanged((Status) this.first, (Current) this.third, (d0_2) this.second);
            case 9:
                return MainActivityKt.storePreferenceAction((SharedPreferences) this.first, (d0_2) this.second, (String) this.third);
            case 10:
                return RefreshReceiver.runRefresh((RefreshReceiver) this.first, (BroadcastReceiver.PendingResult) this.second, (Context) this.third);
            case 11:
                return SoundsMeterKt.applyVolume((SoundState) this.first, (Double) this.second, (SoundPrefs) this.third);
            case 12:
                return SoundsSheetKt.togglePlayback((SoundState) this.first, (Context) this.second, (SoundPrefs) this.third);
            default:
                WelcomeKt.finishWelcome((Context) this.first, (c_2) this.third, (d0_2) this.second);
                return kotlin.Unit.INSTANCE;
        }
    }
}
