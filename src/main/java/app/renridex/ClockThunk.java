/*
 * Bundles four callbacks, each needing a time in milliseconds, into one V2.a_2 class. Each
 * constructor fixes a kind and stores its captures in the shared source, target and extra fields,
 * whose roles change with the kind. invoke casts the fields back before calling the matching
 * target. The overloads differ only in parameter types, so a caller picks the behaviour by the
 * types it passes.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.content.Context;

import p3.F_2;

/** Callback thunks capturing a time in millis; each constructor fixes the kind. */
public final class ClockThunk implements V2.a_2 {
    public final int kind;
    public final long millis;
    public final Object source;
    public final Object target;
    public final Object extra;

    public ClockThunk(long millis, F_2 source, Context target, d0_2 extra) {
        kind = 0;
        this.millis = millis;
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Kind 2 takes two d0_2 states in the order extra, then target, and invoke passes them to
     * MainActivityKt.load in that same order; swapping the arguments still compiles but gives each
     * state the other's role.
     */
    public ClockThunk(long millis, F_2 source, d0_2 extra, d0_2 target) {
        kind = 2;
        this.millis = millis;
        this.source = source;
        this.extra = extra;
        this.target = target;
    }

    /**
     * Kind 3 has no case label; the default branch of invoke handles it.
     */
    public ClockThunk(String source, long millis, Context target, c_2 extra) {
        kind = 3;
        this.source = source;
        this.millis = millis;
        this.target = target;
        this.extra = extra;
    }

    public ClockThunk(c_2 target, Blk extra, long millis, F_2 source) {
        kind = 1;
        this.target = target;
        this.extra = extra;
        this.millis = millis;
        this.source = source;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return KidsKt$AddChildSheet$1.showDatePicker(
                        millis,
                        ((F_2) source),
                        ((Context) target),
                        ((d0_2) extra));
            case 1:
                return ReportsScreenKt$WeekView$1.callStub(
                        ((c_2) target),
                        ((Blk) extra),
                        millis,
                        ((F_2) source));
            case 2:
                return MainActivityKt.load(
                        millis,
                        ((F_2) source),
                        ((d0_2) extra),
                        ((d0_2) target));
            default:
                WelcomeKt.base64(
                        ((String) source),
                        millis,
                        ((Context) target),
                        ((c_2) extra));
                return kotlin.Unit.INSTANCE;
        }
    }
}
