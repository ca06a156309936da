/*
 * A no-argument callback that stands for one of many shared static callbacks, chosen by an index
 * fixed at construction. Indices 0 to 16 go to settings, home and panels handlers and 17 upward to
 * WelcomeKt, and invoke simply returns whatever the chosen method returns.
 */
package app.renridex;

import callbacks.Callback0;

public final class ScreenProviderLambda implements Callback0 {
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
                return SettingsScreenKt$SettingsScreen$5$22.noOp();
            case 1:
                return HomeCallbacks.noOpAction();
            case 2:
                return HomeCallbacks.ignoreDismiss();
            case 3:
                return HomeCallbacks.ignoreTap();
            case 4:
                return HomeCallbacks.ignoreConfirm();
            case 5:
                return HomeCallbacks.ignoreClose();
            case 6:
                return HomeCallbacks.ignoreSignal();
            case 7:
                return HomeCallbacks.ignoreOpen();
            case 8:
                return HomeCallbacks.ignoreBack();
            case 9:
                return HomeCallbacks.ignoreTapLater();
            case 10:
                return HomeCallbacks.ignoreCancel();
            case 11:
                return HomeCallbacks.ignoreReset();
            case 12:
                return HomeCallbacks.ignoreRefresh();
            case 13:
                return PanelsKt.panelCallback();
            case 14:
                return SettingsScreenKt.emptyCallback();
            case 15:
                return SettingsScreenKt.emptyHandler();
            case 16:
                return SettingsScreenKt.emptyAction();
            case 17:
                return WelcomeKt.babyNameState();
            case 18:
                return WelcomeKt.nullDueDateState();
            case 19:
                return WelcomeKt.nullChoiceState();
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
                return WelcomeKt.nullKindState();
        }
    }
}
