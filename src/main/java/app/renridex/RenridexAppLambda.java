/*
 * A no-argument callback that captures a timestamp, clock source and two state cells, and on
 * invoke forwards them to one of two handlers, either openTimePicker or logWokeUp. Which handler
 * runs is fixed by the constructor used, and the two extra slots change type with it.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.datetime.TimeZone;

import android.content.Context;

import app.renridex.core.Current;

public final class RenridexAppLambda implements Function0 {
    /**
     * Set only by the constructors: 0 for the Context and Current form, 1 for the form with four
     * state cells.
     */
    public final int variant;
    public final long timestamp;
    public final TimeZone clockSource;
    public final MutableState firstState;
    public final MutableState secondState;
    public final Object firstExtra;
    public final Object secondExtra;

    /**
     * The extras here must be MutableStates, since invoke casts them back to MutableState for any
     * variant other than 0.
     */
    public RenridexAppLambda(long timestamp, TimeZone clockSource, MutableState firstState, MutableState secondState, MutableState firstExtra, MutableState secondExtra) {
        variant = 1;
        this.timestamp = timestamp;
        this.clockSource = clockSource;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstExtra = firstExtra;
        this.secondExtra = secondExtra;
    }

    public RenridexAppLambda(long timestamp, TimeZone clockSource, Context context, Current current, MutableState firstState, MutableState secondState) {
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
                TimePillsContentKt.openTimePicker(timestamp, clockSource, (Context) firstExtra, (Current) secondExtra, firstState, secondState);
                return Unit.INSTANCE;
            default:
                WokeUpPillsKt.logWokeUp(timestamp, clockSource, firstState, secondState, (MutableState) firstExtra, (MutableState) secondExtra);
                return Unit.INSTANCE;
        }
    }
}
