/*
 * Captures a start time, two d0_2 values and two more values whose types vary. On a no-argument
 * invoke it forwards them to a status, nap-saving or feed-editing routine in MainActivityKt.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import app.renridex.core.Feed;
import app.renridex.core.Status;

import kotlinx.datetime.TimeZone;

public final class StatusLambda implements Function0 {
    public final int kind;
    public final long start;
    /**
     * status and name are typed Object because each constructor fills them differently: status
     * receives either a Status or an F_2 source, and name receives either a String or a Feed.
     */
    public final Object status;
    public final Object name;
    public final MutableState onFirst;
    public final MutableState onSecond;

    public StatusLambda(long start, Status status, String name, MutableState onFirst, MutableState onSecond) {
        this.kind = 0;
        this.start = start;
        this.status = status;
        this.name = name;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
    }

    /**
     * Each constructor hard-codes kind, so the overload chosen decides the routine: this one gives
     * 1, the first constructor gives 0 and the Feed one gives 2.
     */
    public StatusLambda(String name, long start, TimeZone source, MutableState onFirst, MutableState onSecond) {
        this.kind = 1;
        this.name = name;
        this.start = start;
        this.status = source;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
    }

    public StatusLambda(Feed feed, Status status, long start, MutableState onFirst, MutableState onSecond) {
        this.kind = 2;
        this.name = feed;
        this.status = status;
        this.start = start;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivityKt.setWhereAction(((Status) this.status).getCurrent(), this.onFirst, this.onSecond, (String) this.name);
                return kotlin.Unit.INSTANCE;
            case 1:
                MainActivityKt.openNewSleep(this.start, (TimeZone) this.status, this.onFirst, this.onSecond);
                return kotlin.Unit.INSTANCE;
            default:
                MainActivityKt.feedEditAction((Feed) this.name, ((Feed) this.name).getKind(), (Status) this.status, this.start, this.onFirst);
                return kotlin.Unit.INSTANCE;
        }
    }
}
