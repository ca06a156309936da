/*
 * Receives the date chosen in an Android DatePickerDialog and forwards the picker with the year,
 * month and day to one of three handlers picked by kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    /**
     * Holds a Function1 callback for kinds 0 and 1, and a MutableState holder for any other kind.
     */
    public final Object target;

    public DateSetListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The platform delivers month zero-based, so March arrives as 2. Every handler receives it
        // unchanged, but for the default's date text, which adds one.
        switch (this.kind) {
            case 0:
                WelcomeKt.onDatePicked((Function1) this.target, datePicker, year, month, day);
                return;
            case 1:
                WelcomeKt.onDatePicked((Function1) this.target, datePicker, year, month, day);
                return;
            default:
                ((MutableState) this.target).setValue(String.format(java.util.Locale.ROOT, "%d-%02d-%02d", year, month + 1, day));
                return;
        }
    }
}
