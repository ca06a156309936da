/*
 * Carries two callbacks that each capture several state holders plus a host and a helper, and the
 * kind is fixed by the constructor chosen. Kind 0 forwards to KidsKt$AddChildSheet$1.onAddClick
 * with a V2.g_2 host and a d0_2 helper. Kind 1 forwards to DriveSyncUiKt.save with a Context host
 * and a t_2 helper. Host and helper are kept as Object and cast back in invoke, so the stored
 * shape must match the kind.
 */
package app.renridex;

import F.d0_2;

import android.content.Context;

import g3.t_2;

/** Callback thunks capturing several state holders; each constructor fixes the kind. */
public final class ContextThunk implements V2.a_2 {
    public final int kind;
    public final d0_2 firstState;
    public final d0_2 secondState;
    public final Object host;
    public final Object helper;
    public final d0_2 thirdState;
    public final d0_2 lastState;

    /**
     * Takes lastState as F.b0_2 and stores it in the d0_2 field; invoke casts it back to F.b0_2
     * for save.
     */
    public ContextThunk(d0_2 firstState, d0_2 secondState, Context host, t_2 helper, d0_2 thirdState, F.b0_2 lastState) {
        kind = 1;
        this.firstState = firstState;
        this.secondState = secondState;
        this.host = host;
        this.helper = helper;
        this.thirdState = thirdState;
        this.lastState = lastState;
    }

    public ContextThunk(V2.g_2 host, d0_2 firstState, d0_2 secondState, d0_2 thirdState, d0_2 helper, d0_2 lastState) {
        kind = 0;
        this.host = host;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.helper = helper;
        this.lastState = lastState;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return KidsKt$AddChildSheet$1.onAddClick(
                        ((V2.g_2) host),
                        firstState,
                        secondState,
                        thirdState,
                        ((d0_2) helper),
                        lastState);
            default:
                return DriveSyncUiKt.save(
                        firstState, secondState,
                        ((Context) host),
                        ((t_2) helper),
                        thirdState,
                        ((F.b0_2) lastState));
        }
    }
}
