/*
 * Adapts the platform time-picker listener to a Function1. The picked hour and minute go
 * either to the finding sheet or to the settings screen, depending on kind.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class TimeSetAdapter implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    public final Function1 target;

    public TimeSetAdapter(Function1 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Kind 0 goes to the finding sheet; any other kind reaches the settings handler.
        switch (this.kind) {
            // Both send the pick as "HH:mm".
            case 0:
                SettingsScreenKt.onTimeSet(this.target, timePicker, hourOfDay, minute);
                return;
            default:
                SettingsScreenKt.onTimeSet(this.target, timePicker, hourOfDay, minute);
                return;
        }
    }
}
