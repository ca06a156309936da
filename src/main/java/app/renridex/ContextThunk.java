/*
 * Carries two callbacks that each capture several state holders plus a host and a helper, and the
 * kind is fixed by the constructor chosen. Kind 0 forwards to KidsKt.onAddClick
 * with a Function4 host and a MutableState helper. Kind 1 forwards to DriveSyncUiKt.onShareClick with a Context host
 * and a CoroutineScope helper. Host and helper are kept as Object and cast back in invoke, so the stored
 * shape must match the kind.
 */
package app.renridex;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.CoroutineScope;

/** Callback thunks capturing several state holders; each constructor fixes the kind. */
public final class ContextThunk implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MutableState firstState;
    public final MutableState secondState;
    public final Object host;
    public final Object helper;
    public final MutableState thirdState;
    public final MutableState lastState;

    /**
     * Takes lastState as a MutableIntState in a MutableState field; invoke casts it back
     * for save.
     */
    public ContextThunk(MutableState firstState, MutableState secondState, Context host, CoroutineScope helper, MutableState thirdState, MutableIntState lastState) {
        kind = 1;
        this.firstState = firstState;
        this.secondState = secondState;
        this.host = host;
        this.helper = helper;
        this.thirdState = thirdState;
        this.lastState = lastState;
    }

    public ContextThunk(Function4 host, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState helper, MutableState lastState) {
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
                KidsKt.onAddClick(
                        ((Function4) host),
                        firstState,
                        secondState,
                        thirdState,
                        ((MutableState) helper),
                        lastState);
                return kotlin.Unit.INSTANCE;
            default:
                DriveSyncUiKt.onShareClick(
                        firstState, secondState,
                        ((Context) host),
                        ((CoroutineScope) helper),
                        thirdState,
                        ((MutableIntState) lastState));
                return kotlin.Unit.INSTANCE;
        }
    }
}
