/*
 * Captures up to eight values and, on a no-argument invoke, hands them either to a DriveSyncUiKt
 * click handler or to a feed draft save. The first constructor fills the fields for the Drive
 * kinds with a Context, a c.i_2, a t_2 and an F.b0_2. The second always sets kind 2 and reuses the
 * same fields for a callback, a FeedDraft, an Integer, a Long and an F.c0_2. invoke casts each
 * field back according to kind.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.content.Context;

import g3.t_2;

public final class NoArgDriveLambda implements V2.a_2 {
    public final int kind;
    public final d0_2 first;
    public final Object second;
    public final d0_2 third;
    public final d0_2 fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object state;
    public final d0_2 context;

    /**
     * Meant for kinds 0 and 1. Passing 2 or more sends the Context through the FeedDraft cast in
     * the default branch, which throws ClassCastException.
     */
    public NoArgDriveLambda(d0_2 first, Context second, d0_2 third, d0_2 fourth, c.i_2 fifth, d0_2 sixth, t_2 state, F.b0_2 context, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.state = state;
        this.context = context;
    }

    /**
     * Parameter order mirrors the saveDraft argument order, not the field declaration order.
     */
    public NoArgDriveLambda(c_2 sixth, FeedDraft second, Integer fifth, Long state, F.c0_2 context, d0_2 first, d0_2 third, d0_2 fourth) {
        this.kind = 2;
        this.sixth = sixth;
        this.second = second;
        this.fifth = fifth;
        this.state = state;
        this.context = context;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 take identical arguments and differ only in the handler called.
        switch (this.kind) {
            case 0:
                return DriveSyncUiKt.onTurnOnClick(this.first, (Context) this.second, this.third, this.fourth, (c.i_2) this.fifth, (d0_2) this.sixth, (t_2) this.state, (F.b0_2) this.context);
            case 1:
                return DriveSyncUiKt.onPickFileClick(this.first, (Context) this.second, this.third, this.fourth, (c.i_2) this.fifth, (d0_2) this.sixth, (t_2) this.state, (F.b0_2) this.context);
            default:
                return FeedSheetKt$FeedSheet$1.saveDraft((c_2) this.sixth, (FeedDraft) this.second, (Integer) this.fifth, (Long) this.state, (F.c0_2) this.context, this.first, this.third, this.fourth);
        }
    }
}
