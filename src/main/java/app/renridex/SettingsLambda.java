/*
 * A no-argument callback that opens a date picker with the captured settings, selected-date state,
 * anchor date and context; variant 0 opens the birth-date picker and any other value the due-date
 * picker.
 */
package app.renridex;

import android.content.Context;

import app.renridex.core.Settings;

import callbacks.Callback0;

import runtime.StateCell;

public final class SettingsLambda implements Callback0 {
    public final Settings settings;
    public final StateCell selectedDate;
    public final int variant;
    public final long anchorDate;
    public final Context context;

    public SettingsLambda(Settings settings, StateCell selectedDate, long anchorDate, Context context, int variant) {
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
                return SettingsScreenKt$SettingsScreen$5$7.openBirthDatePicker(settings, selectedDate, anchorDate, context);
            default:
                return SettingsScreenKt$SettingsScreen$5$7.openDueDatePicker(settings, selectedDate, anchorDate, context);
        }
    }
}
