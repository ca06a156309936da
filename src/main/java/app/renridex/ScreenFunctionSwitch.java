/*
 * Holds no captured data, only a kind selector, so one instance per kind can serve as a
 * one-argument callback. It dispatches to a report, settings, share, sleep-sheet or sounds
 * routine.
 */
package app.renridex;

import V2.c_2;

import app.renridex.core.Sleep;

import a0.d_2;

import y0.r_2;

public final class ScreenFunctionSwitch implements c_2 {
    public final int kind;

    public ScreenFunctionSwitch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // Most kinds expect a d_2 argument, but kind 0 expects a Sleep, kind 1 an r_2 and kind 6 a
        // String. Any kind above 9 reaches SoundsSheetKt.drawChevron.
        switch (this.kind) {
            case 0:
                return ReportsScreenKt.onSleepSelected((Sleep) arg);
            case 1:
                return ReportsScreenKt.openSettingsFromModifier((r_2) arg);
            case 2:
                return ReportsScreenKt.openDetailFromClick((d_2) arg);
            case 3:
                return SettingsScreenKt.drawChevron((d_2) arg);
            case 4:
                return SettingsScreenKt.drawCheck((d_2) arg);
            case 5:
                return ShareKt.drawBackCircleIcon((d_2) arg);
            case 6:
                return SleepSheetKt.ignoreText((String) arg);
            case 7:
                return SoundsMeterKt.drawMeterChevron((d_2) arg);
            case 8:
                return SoundsMeterKt.drawBackChevron((d_2) arg);
            case 9:
                return SoundsSheetKt.drawVolumeIcon((d_2) arg);
            default:
                return SoundsSheetKt.drawChevron((d_2) arg);
        }
    }
}
