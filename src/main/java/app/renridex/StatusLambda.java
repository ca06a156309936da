/*
 * Captures a start time, two MutableStates and two more values whose types vary. On a no-argument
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
     * receives either a Status or a TimeZone, and name receives either a String or a Feed.
     */
    public final Object status;
    public final Object name;
    public final MutableState firstState;
    public final MutableState secondState;

    public StatusLambda(long start, Status status, String name, MutableState firstState, MutableState secondState) {
        this.kind = 0;
        this.start = start;
        this.status = status;
        this.name = name;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    /**
     * Each constructor hard-codes kind, so the overload chosen decides the routine: this one gives
     * 1, the first constructor gives 0 and the Feed one gives 2.
     */
    public StatusLambda(String name, long start, TimeZone source, MutableState firstState, MutableState secondState) {
        this.kind = 1;
        this.name = name;
        this.start = start;
        this.status = source;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    public StatusLambda(Feed feed, Status status, long start, MutableState firstState, MutableState secondState) {
        this.kind = 2;
        this.name = feed;
        this.status = status;
        this.start = start;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MainActivityKt.setWhereAction(((Status) this.status).getCurrent(), this.firstState, this.secondState, (String) this.name);
                return kotlin.Unit.INSTANCE;
            case 1:
                MainActivityKt.openNewSleep(this.start, (TimeZone) this.status, this.firstState, this.secondState);
                return kotlin.Unit.INSTANCE;
            default:
                MainActivityKt.feedEditAction((Feed) this.name, ((Feed) this.name).getKind(), (Status) this.status, this.start, this.firstState);
                return kotlin.Unit.INSTANCE;
        }
    }
}
