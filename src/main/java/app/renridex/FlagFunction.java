/*
 * Captures a boolean and, on invoke, passes it along with the single argument to either a log-feed
 * parameter builder or a speaker drawing routine. The argument is cast to the type that routine
 * expects, so a mismatched argument throws ClassCastException.
 */
package app.renridex;

import actions.ParamsBuilder;

import drawing.DrawTarget;

import functions.ItemCallback;

public final class FlagFunction implements ItemCallback {
    public final int kind;
    public final boolean flag;

    public FlagFunction(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$5$17.applyLogFeeds(this.flag, (ParamsBuilder) value);
            default:
                return SoundsSheetKt.drawSpeaker(this.flag, (DrawTarget) value);
        }
    }
}
