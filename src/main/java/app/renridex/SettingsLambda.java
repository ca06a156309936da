/*
 * A no-argument callback that opens a date picker with the captured settings, selected-date state,
 * anchor date and context; variant 0 opens the birth-date picker and any other value the due-date
 * picker.
 */
package app.renridex;

import android.content.Context;

import app.renridex.core.Settings;

import androidx.compose.runtime.MutableState;

public final class SettingsLambda implements kotlin.jvm.functions.Function0 {
    public final Settings settings;
    public final MutableState selectedDate;
    public final int variant;
    public final long anchorDate;
    public final Context context;

    public SettingsLambda(Settings settings, MutableState selectedDate, long anchorDate, Context context, int variant) {
        this.variant = variant;
        this.settings = settings;
        this.selectedDate = selectedDate;
        this.anchorDate = anchorDate;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Both branches receive identical arguments, so only variant decides which picker appears.
        switch (variant) {
            case 0:
                SettingsScreenKt.pickDate(anchorDate, context, settings.getBirthDate(), new StringCallbackLambda(selectedDate, 29));
                return kotlin.Unit.INSTANCE;
            default:
                // With no due date yet, the picker starts from the birth date.
                SettingsScreenKt.pickDate(anchorDate, context, settings.getDueDate() != null ? settings.getDueDate() : settings.getBirthDate(), new StringCallbackLambda(selectedDate, 28));
                return kotlin.Unit.INSTANCE;
        }
    }
}
