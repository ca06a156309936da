/*
 * Holds no captured data, only a kind selector, so one instance per kind can serve as a
 * one-argument callback. It dispatches to a report, settings, share, sleep-sheet or sounds
 * routine.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import app.renridex.core.Sleep;

import androidx.compose.ui.graphics.drawscope.DrawScope;

import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

public final class ScreenFunctionSwitch implements Function1 {
    public final int kind;

    public ScreenFunctionSwitch(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // Most kinds take a DrawScope, but kind 0 takes a Sleep, kind 1 a SemanticsPropertyReceiver
        // and kind 6 a String. Any kind above 9 reaches SettingsScreenKt.drawChevron.
        switch (this.kind) {
            case 0:
                return kotlin.Unit.INSTANCE; // the reports screen's default onItemClick: nothing to do
            case 1:
                SemanticsPropertiesKt.setContentDescription((SemanticsPropertyReceiver) arg, "Share");
                return kotlin.Unit.INSTANCE;
            case 2:
                ReportsScreenKt.drawShareArrow((DrawScope) arg);
                return kotlin.Unit.INSTANCE;
            case 3:
                SettingsScreenKt.drawChevron((DrawScope) arg);
                return kotlin.Unit.INSTANCE;
            case 4:
                SettingsScreenKt.drawCheck((DrawScope) arg);
                return kotlin.Unit.INSTANCE;
            case 5:
                ShareKt.drawBackCircleIcon((DrawScope) arg);
                return kotlin.Unit.INSTANCE;
            case 6:
                return kotlin.Unit.INSTANCE; // the sleep sheet's default onJoin: nothing to do
            case 7:
                SoundsMeterKt.drawMeterChevron((DrawScope) arg);
                return kotlin.Unit.INSTANCE;
            case 8:
                SoundsMeterKt.drawBackChevron((DrawScope) arg);
                return kotlin.Unit.INSTANCE;
            case 9:
                SoundsSheetKt.drawVolumeIcon((DrawScope) arg);
                return kotlin.Unit.INSTANCE;
            default:
                SettingsScreenKt.drawChevron((DrawScope) arg);
                return kotlin.Unit.INSTANCE;
        }
    }
}
