/*
 * A no-argument callback that stands for one of many shared static callbacks, chosen by an index
 * fixed at construction. Indices 0 to 16 go to settings, home and panels handlers and 17 upward to
 * WelcomeKt, and invoke simply returns whatever the chosen method returns.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;

public final class ScreenProviderLambda implements Function0 {
    /**
     * Never changes after construction, so repeated invokes always call the same method.
     */
    public final int variant;

    public ScreenProviderLambda(int index) {
        this.variant = index;
    }

    @Override
    public final Object invoke() {
        // Each index stands for one shared no-argument callback.
        switch (variant) {
            case 0:
                return kotlin.Unit.INSTANCE; // the About page's Version row: nothing to do
            case 1:
                return kotlin.Unit.INSTANCE; // the default onSettings: nothing to do
            case 2:
                return kotlin.Unit.INSTANCE; // the default onUnlock: nothing to do
            case 3:
                return kotlin.Unit.INSTANCE; // the default onUpdate: nothing to do
            case 4:
                return kotlin.Unit.INSTANCE; // the default onReports: nothing to do
            case 5:
                return kotlin.Unit.INSTANCE; // the default onAddSleep: nothing to do
            case 6:
                return kotlin.Unit.INSTANCE; // the default onSounds: nothing to do
            case 7:
                return kotlin.Unit.INSTANCE; // the default onSince: nothing to do
            case 8:
                return kotlin.Unit.INSTANCE; // the default onNoNap: nothing to do
            case 9:
                return kotlin.Unit.INSTANCE; // the default onStillTrying: nothing to do
            case 10:
                return kotlin.Unit.INSTANCE; // the default onNoNapUndo: nothing to do
            case 11:
                return kotlin.Unit.INSTANCE; // the default onDropNap: nothing to do
            case 12:
                return kotlin.Unit.INSTANCE; // the default onKids: nothing to do
            case 13:
                return kotlin.Unit.INSTANCE; // the default onTap of StageStrip: nothing to do
            case 14:
            case 15:
            case 16:
                return kotlin.Unit.INSTANCE; // the settings rows' default taps: nothing to do
            case 17:
                return WelcomeKt.babyNameState();
            case 18:
                return WelcomeKt.dateState();
            case 19:
                return WelcomeKt.problemState();
            case 20:
                return WelcomeKt.dueDateFlagState();
            case 21:
                return WelcomeKt.babySexState();
            case 22:
                return WelcomeKt.parentNameState();
            case 23:
                return WelcomeKt.partnerNameState();
            case 24:
                return WelcomeKt.alertsState();
            case 25:
                return WelcomeKt.napNotifyState();
            case 26:
                return WelcomeKt.hasFeedsState();
            // Index 27 and any value outside 0 to 26, negatives included, end up here.
            default:
                return WelcomeKt.broughtState();
        }
    }
}
