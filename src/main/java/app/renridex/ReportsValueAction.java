/*
 * A zero-argument action that passes one stored d0_2 to one of eight open, close or dismiss
 * handlers in ReportsScreenKt, SoundsMeterKt, SoundsSheetKt, UnlockSheetKt and WelcomeKt, chosen
 * by kind.
 */
package app.renridex;

import F.d0_2;

public final class ReportsValueAction implements V2.a_2 {
    public final d0_2 state;
    public final int kind;

    /**
     * kind is the last parameter. The state is the only value handed to each handler.
     */
    public ReportsValueAction(d0_2 mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ReportsScreenKt.onDismiss(this.state);
            case 1:
                return ReportsScreenKt.onClose(this.state);
            case 2:
                return SoundsMeterKt.onOpen(this.state);
            case 3:
                return SoundsMeterKt.onClose(this.state);
            case 4:
                return SoundsSheetKt.onDismiss(this.state);
            case 5:
                return UnlockSheetKt.onDismiss(this.state);
            case 6:
                WelcomeKt.onOpen(this.state);
                return kotlin.Unit.INSTANCE;
            // Kind 7 and any other unlisted value go to WelcomeKt.onClose.
            default:
                WelcomeKt.onClose(this.state);
                return kotlin.Unit.INSTANCE;
        }
    }
}
