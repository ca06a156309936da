/*
 * Captures a context-like value, a status, a current value and four d0_2 holders, and on a
 * one-argument invoke forwards them together with that argument to one of two static handlers.
 * Kind 0 passes the argument as an e.a_2 to DriveSyncUiKt.onSignInResult. Kind 1 passes it as a
 * String to MainActivityKt.onRefresh.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.content.Context;

import app.renridex.core.Current;
import app.renridex.core.Status;

import g3.t_2;

public final class DispatchSingleLambda implements c_2 {
    public final int kind;
    /**
     * Holds a Context for kind 0 but a String for kind 1.
     */
    public final Object context;
    public final d0_2 first;
    public final d0_2 second;
    public final d0_2 third;
    /**
     * status and current hold t_2 and F.b0_2 for kind 0, or Status and Current for kind 1.
     */
    public final Object status;
    public final d0_2 fourth;
    public final Object current;

    /**
     * Always sets kind 1.
     */
    public DispatchSingleLambda(String context, Status status, Current current, d0_2 first, d0_2 second, d0_2 third, d0_2 fourth) {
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
        // Any kind other than 0, not just 1, falls through to onRefresh.
        switch (this.kind) {
            case 0:
                return DriveSyncUiKt.onSignInResult((Context) this.context, this.first, this.second, this.third, (t_2) this.status, this.fourth, (F.b0_2) this.current, (e.a_2) p1);
            default:
                return MainActivityKt.onRefresh((String) this.context, (Status) this.status, (Current) this.current, this.first, this.second, this.third, this.fourth, (String) p1);
        }
    }

    /**
     * Always sets kind 0. Its parameter order matches the onSignInResult argument order.
     */
    public DispatchSingleLambda(Context context, d0_2 first, d0_2 second, d0_2 third, t_2 status, d0_2 fourth, F.b0_2 current) {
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
