/*
 * Reads a long from a shared MutableLongState on each no-argument invoke and boxes it as Long, whatever
 * the kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableLongState;

import kotlin.jvm.functions.Function0;

public final class LongLambda implements Function0 {
    public final int kind;
    public final MutableLongState state;

    public LongLambda(MutableLongState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Long.valueOf(this.state.getLongValue());
            default:
                return Long.valueOf(this.state.getLongValue());
        }
    }
}
