/*
 * Captures a context-like value, a status, a current value and four MutableState holders, and on a
 * one-argument invoke forwards them together with that argument to one of two static handlers.
 * Kind 0 passes the argument as an ActivityResult to DriveSyncUiKt.onSignInResult. Kind 1 passes it as a
 * String to MainActivityKt.setWhereAction.
 */
package app.renridex;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import app.renridex.core.Current;
import app.renridex.core.Status;

import kotlinx.coroutines.CoroutineScope;

public final class DispatchSingleLambda implements kotlin.jvm.functions.Function1 {
    public final int kind;
    /**
     * Holds a Context for kind 0 but a String for kind 1.
     */
    public final Object context;
    public final MutableState first;
    public final MutableState second;
    public final MutableState third;
    /**
     * status and current hold CoroutineScope and MutableIntState for kind 0, or Status and Current for kind 1.
     */
    public final Object status;
    public final MutableState fourth;
    public final Object current;

    /**
     * Always sets kind 1.
     */
    public DispatchSingleLambda(String context, Status status, Current current, MutableState first, MutableState second, MutableState third, MutableState fourth) {
        this.kind = 1;
        this.context = context;
        this.status = status;
        this.current = current;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object p1) {
        // Any kind other than 0, not just 1, falls through to setWhereAction.
        switch (this.kind) {
            case 0:
                DriveSyncUiKt.onSignInResult((Context) this.context, this.first, this.second, this.third, (CoroutineScope) this.status, this.fourth, (MutableIntState) this.current, (androidx.activity.result.ActivityResult) p1);
                return kotlin.Unit.INSTANCE;
            default:
                MainActivityKt.setWhereAction((Current) this.current, this.second, this.third, (String) p1);
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Always sets kind 0. Its parameter order matches the onSignInResult argument order.
     */
    public DispatchSingleLambda(Context context, MutableState first, MutableState second, MutableState third, CoroutineScope status, MutableState fourth, MutableIntState current) {
        this.kind = 0;
        this.context = context;
        this.first = first;
        this.second = second;
        this.third = third;
        this.status = status;
        this.fourth = fourth;
        this.current = current;
    }
}
