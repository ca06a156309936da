/*
 * A zero-argument action that passes one stored MutableState to one of eight open, close or dismiss
 * handlers in ReportsScreenKt, SoundsMeterKt, SoundsSheetKt, UnlockSheetKt and WelcomeKt, chosen
 * by kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

public final class ReportsValueAction implements kotlin.jvm.functions.Function0 {
    public final MutableState state;
    public final int kind;

    /**
     * kind is the last parameter. The state is the only value handed to each handler.
     */
    public ReportsValueAction(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // The message strip's tap and the summary's back both clear their state.
            case 0:
            case 1:
                this.state.setValue(null);
                return kotlin.Unit.INSTANCE;
            case 2:
                SoundsMeterKt.showSources(this.state);
                return kotlin.Unit.INSTANCE;
            case 3:
                SoundsMeterKt.retryMeter(this.state);
                return kotlin.Unit.INSTANCE;
            case 4:
                SoundsSheetKt.backToPlayer(this.state);
                return kotlin.Unit.INSTANCE;
            case 5:
                // The unlock sheet's "I have a key" shows the key entry.
                this.state.setValue(true);
                return kotlin.Unit.INSTANCE;
            case 6:
                WelcomeKt.stepBack(this.state);
                return kotlin.Unit.INSTANCE;
            // Kind 7 and any other unlisted value go to WelcomeKt.backToStart.
            default:
                WelcomeKt.backToStart(this.state);
                return kotlin.Unit.INSTANCE;
        }
    }
}
