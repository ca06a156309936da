/*
 * Receives the date chosen in an Android DatePickerDialog and forwards the picker with the year,
 * month and day to one of three handlers picked by kind.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    /**
     * Holds a c_2 callback for kinds 0 and 1, and a d0_2 holder for any other kind.
     */
    public final Object target;

    public DateSetListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The platform delivers month zero-based, so March arrives as 2. Every handler receives it
        // unchanged.
        switch (this.kind) {
            case 0:
                SettingsScreenKt.onDateSet((c_2) this.target, datePicker, year, month, day);
                return;
            case 1:
                WelcomeKt.onDatePicked((c_2) this.target, datePicker, year, month, day);
                return;
            default:
                KidsKt$AddChildSheet$1.onDateSet((d0_2) this.target, datePicker, year, month, day);
                return;
        }
    }
}
