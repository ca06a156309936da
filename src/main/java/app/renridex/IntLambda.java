/*
 * Captures one int and, on a one-argument invoke, passes it with the argument to a drawing routine
 * or a settings-applying routine. Kinds 0 and 1 expect a d_2 argument; kind 2 and above expect a
 * B_2 argument.
 */
package app.renridex;

import V2.c_2;

import a0.d_2;

import B3.B_2;

public final class IntLambda implements c_2 {
    public final int kind;
    public final int value;

    public IntLambda(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return ReportsScreenKt$DayView$5.drawHourLine(this.value, (d_2) arg);
            case 1:
                return ReportsScreenKt$TrendsView$8.drawSeparator(this.value, (d_2) arg);
            case 2:
                return SettingsScreenKt$SettingsScreen$5$10.applyQuietMinutes(this.value, (B_2) arg);
            default:
                return SettingsScreenKt$SettingsScreen$5$10.applyNoNapEarlier(this.value, (B_2) arg);
        }
    }
}
