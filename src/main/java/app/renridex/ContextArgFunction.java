/*
 * Turns a one-argument Function1 call into a call on a helper that takes a context and a state.
 * Kind decides both how the argument is cast and which helper runs. The context and MutableState
 * stay fixed, and only the invoked value changes from call to call.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import android.content.Context;

public final class ContextArgFunction implements Function1 {
    public final int kind;
    public final Context context;
    public final MutableState state;

    public ContextArgFunction(Context context, MutableState state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 expect a Boolean. A null or any other type throws at this cast and
                // unboxing.
                boolean statusEnabled = ((Boolean) value).booleanValue();
                Notify.INSTANCE.setStatus(this.context, statusEnabled);
                this.state.setValue(statusEnabled);
                return kotlin.Unit.INSTANCE;
            case 1:
                boolean alertsEnabled = ((Boolean) value).booleanValue();
                Notify.INSTANCE.setAlerts(this.context, alertsEnabled);
                this.state.setValue(alertsEnabled);
                return kotlin.Unit.INSTANCE;
            case 2:
                MutableState me = this.state;
                String parentId = (String) value;
                MainActivityKt.setMeAction(this.context, me, parentId);
                return kotlin.Unit.INSTANCE;
            // Every kind other than 0, 1 and 2 also saves the argument as the chosen parent.
            default:
                MutableState meState = this.state;
                String id = (String) value;
                MainActivityKt.setMeAction(this.context, meState, id);
                return kotlin.Unit.INSTANCE;
        }
    }
}
