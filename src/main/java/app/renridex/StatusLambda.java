/*
 * Captures a start time, two d0_2 values and two more values whose types vary. On a no-argument
 * invoke it forwards them to a status, nap-saving or feed-editing routine in MainActivityKt.
 */
package app.renridex;

import F.d0_2;

import V2.a_2;

import app.renridex.core.Feed;
import app.renridex.core.Status;

import p3.F_2;

public final class StatusLambda implements a_2 {
    public final int kind;
    public final long start;
    /**
     * status and name are typed Object because each constructor fills them differently: status
     * receives either a Status or an F_2 source, and name receives either a String or a Feed.
     */
    public final Object status;
    public final Object name;
    public final d0_2 onFirst;
    public final d0_2 onSecond;

    public StatusLambda(long start, Status status, String name, d0_2 onFirst, d0_2 onSecond) {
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
    public StatusLambda(String name, long start, F_2 source, d0_2 onFirst, d0_2 onSecond) {
        this.kind = 1;
        this.name = name;
        this.start = start;
        this.status = source;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
    }

    public StatusLambda(Feed feed, Status status, long start, d0_2 onFirst, d0_2 onSecond) {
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
                return MainActivityKt.setStatusAction(this.start, (Status) this.status, (String) this.name, this.onFirst, this.onSecond);
            case 1:
                return MainActivityKt.onSaveNap((String) this.name, this.start, (F_2) this.status, this.onFirst, this.onSecond);
            default:
                return MainActivityKt.feedEditAction((Feed) this.name, (Status) this.status, this.start, this.onFirst, this.onSecond);
        }
    }
}
