/*
 * A no-argument callback that captures a timestamp, clock source and two state cells, and on
 * invoke forwards them to one of two handlers, either openTimePicker or logWokeUp. Which handler
 * runs is fixed by the constructor used, and the two extra slots change type with it.
 */
package app.renridex;

import android.content.Context;

import app.renridex.core.Current;

import callbacks.Callback0;

import clock.ClockSource;

import runtime.StateCell;

public final class RenridexAppLambda implements Callback0 {
    /**
     * Set only by the constructors: 0 for the Context and Current form, 1 for the form with four
     * state cells.
     */
    public final int variant;
    public final long timestamp;
    public final ClockSource clockSource;
    public final StateCell firstState;
    public final StateCell secondState;
    public final Object firstExtra;
    public final Object secondExtra;

    /**
     * The extras here must be StateCells, since invoke casts them back to StateCell for any
     * variant other than 0.
     */
    public RenridexAppLambda(long timestamp, ClockSource clockSource, StateCell firstState, StateCell secondState, StateCell firstExtra, StateCell secondExtra) {
        variant = 1;
        this.timestamp = timestamp;
        this.clockSource = clockSource;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstExtra = firstExtra;
        this.secondExtra = secondExtra;
    }

    public RenridexAppLambda(long timestamp, ClockSource clockSource, Context context, Current current, StateCell firstState, StateCell secondState) {
        variant = 0;
        this.timestamp = timestamp;
        this.clockSource = clockSource;
        this.firstExtra = context;
        this.secondExtra = current;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        // The extras hold a Context and Current for variant 0, two more states otherwise.
        switch (variant) {
            case 0:
                return MainActivityKt$RenridexApp$55.openTimePicker(timestamp, clockSource, (Context) firstExtra, (Current) secondExtra, firstState, secondState);
            default:
                return MainActivityKt$RenridexApp$58.logWokeUp(timestamp, clockSource, firstState, secondState, (StateCell) firstExtra, (StateCell) secondExtra);
        }
    }
}
