/*
 * Turns a one-argument ItemCallback call into a call on a helper that takes a context and a state.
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
    public final MutableState target;

    public ContextArgFunction(Context context, MutableState mutableState, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = mutableState;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 expect a Boolean. A null or any other type throws at this cast and
                // unboxing.
                boolean statusEnabled = ((Boolean) value).booleanValue();
                Notify.INSTANCE.setStatus(this.context, statusEnabled);
                this.target.setValue(statusEnabled);
                return kotlin.Unit.INSTANCE;
            case 1:
                boolean alertsEnabled = ((Boolean) value).booleanValue();
                Notify.INSTANCE.setAlerts(this.context, alertsEnabled);
                this.target.setValue(alertsEnabled);
                return kotlin.Unit.INSTANCE;
            case 2:
                MutableState linkState = this.target;
                String url = (String) value;
                MainActivityKt.setMeAction(this.context, linkState, url);
                return kotlin.Unit.INSTANCE;
            // Every kind other than 0, 1 and 2 treats the argument as a filename and exports it.
            default:
                MutableState exportState = this.target;
                String filename = (String) value;
                MainActivityKt.setMeAction(this.context, exportState, filename);
                return kotlin.Unit.INSTANCE;
        }
    }
}
