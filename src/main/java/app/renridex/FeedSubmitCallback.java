/*
 * Captures a Status, six state values and a time. On a three-argument invoke it takes a text, a
 * detail and a Long amount, and forwards them with three of the states to MainActivityKt.logFeedAction.
 */
package app.renridex;

import androidx.compose.runtime.State;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function3;

import app.renridex.core.Status;

public final class FeedSubmitCallback implements Function3 {
    public final Status status;
    /**
     * first is declared as State, but the constructor receives it as MutableState; the assignment compiles
     * because MutableState is assignable to State.
     */
    public final State first;
    public final MutableState second;
    public final MutableState third;
    public final long time;
    public final MutableState fourth;
    public final MutableState fifth;
    public final MutableState sixth;

    public FeedSubmitCallback(Status status, MutableState first, MutableState second, MutableState third, long time, MutableState fourth, MutableState fifth, MutableState sixth) {
        this.status = status;
        this.first = first;
        this.second = second;
        this.third = third;
        this.time = time;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public final Object invoke(Object text, Object detail, Object amount) {
        Long l = (Long) amount;
        MainActivityKt.logFeedAction(this.second, this.third, this.fourth, (String) text, (String) detail, l);
        return kotlin.Unit.INSTANCE;
    }
}
