/*
 * Bundles four callbacks, each needing a time in milliseconds, into one Function0 class. Each
 * constructor fixes a kind and stores its captures in the shared source, target and extra fields,
 * whose roles change with the kind. invoke casts the fields back before calling the matching
 * target. The overloads differ only in parameter types, so a caller picks the behaviour by the
 * types it passes.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import android.content.Context;

import kotlinx.datetime.TimeZone;

/** Callback thunks capturing a time in millis; each constructor fixes the kind. */
public final class ClockThunk implements Function0 {
    public final int kind;
    public final long millis;
    public final Object source;
    public final Object target;
    public final Object extra;

    public ClockThunk(long millis, TimeZone source, Context target, MutableState extra) {
        kind = 0;
        this.millis = millis;
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Kind 2 takes two MutableStates in the order extra, then target, and invoke passes them to
     * MainActivityKt.openNewSleep in that same order; swapping the arguments still compiles but gives each
     * state the other's role.
     */
    public ClockThunk(long millis, TimeZone source, MutableState extra, MutableState target) {
        kind = 2;
        this.millis = millis;
        this.source = source;
        this.extra = extra;
        this.target = target;
    }

    /**
     * Kind 3 has no case label; the default branch of invoke handles it.
     */
    public ClockThunk(String source, long millis, Context target, Function1 extra) {
        kind = 3;
        this.source = source;
        this.millis = millis;
        this.target = target;
        this.extra = extra;
    }

    public ClockThunk(Function1 target, SleepBlock extra, long millis, TimeZone source) {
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
                KidsKt.showDatePicker(
                        millis,
                        ((TimeZone) source),
                        ((Context) target),
                        ((MutableState) extra));
                return kotlin.Unit.INSTANCE;
            case 1:
                return ((Function1) target).invoke(ReportsScreenKt.sleepTip(
                        ((SleepBlock) extra).getS(),
                        millis,
                        ((TimeZone) source)));
            case 2:
                MainActivityKt.openNewSleep(
                        millis,
                        ((TimeZone) source),
                        ((MutableState) extra),
                        ((MutableState) target));
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.openDatePicker(
                        ((String) source),
                        millis,
                        ((Context) target),
                        ((Function1) extra));
                return kotlin.Unit.INSTANCE;
        }
    }
}
