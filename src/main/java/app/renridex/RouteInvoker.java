/*
 * Routes one incoming value to one of twenty-one handlers, chosen by the kind fixed at
 * construction, and gives every handler its MutableState, state. invoke casts or unboxes the
 * argument to the type the chosen handler takes (JsonElement, String, Long, Context or Boolean) and
 * returns whatever that handler returns. Both fields are final, so a given instance always reaches
 * the same handler with the same state.
 */
package app.renridex;

import android.content.Context;

import androidx.compose.runtime.MutableState;

public final class RouteInvoker implements kotlin.jvm.functions.Function1 {
    /**
     * Selects the branch in invoke: 0 to 19 each name a case, and every other value, negative or
     * larger, falls to the default branch.
     */
    public final int kind;
    public final MutableState state;

    /**
     * The state comes first and the kind last, the reverse of the field order.
     */
    public RouteInvoker(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each case casts obj before the call, so an argument of the wrong type throws
        // ClassCastException only when invoke runs, not at construction.
        switch (this.kind) {
            case 0:
                SettingsScreenKt.patch(this.state, new ChartInvoker(2, obj));
                return kotlin.Unit.INSTANCE;
            case 1:
                this.state.setValue(obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                {
                    // Unboxing throws NullPointerException on a null argument. For example, Long
                    // 5000 arrives as the primitive 5000 and is passed to setValue.
                    long value = (Long) obj;
                    this.state.setValue(value);
                    return kotlin.Unit.INSTANCE;
                }
            case 3:
                // Tapping the selected kind again reports null, which keeps the kind.
                this.state.setValue(obj != null ? obj : this.state.getValue());
                return kotlin.Unit.INSTANCE;
            case 4:
                this.state.setValue(obj);
                return kotlin.Unit.INSTANCE;
            case 5:
                this.state.setValue(obj);
                return kotlin.Unit.INSTANCE;
            case 6:
                this.state.setValue(obj);
                return kotlin.Unit.INSTANCE;
            case 7:
                this.state.setValue(obj);
                return kotlin.Unit.INSTANCE;
            case 8:
                MainActivityKt.thankComfort(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 9:
                this.state.setValue(obj);
                return kotlin.Unit.INSTANCE;
            case 10:
                this.state.setValue(obj);
                return kotlin.Unit.INSTANCE;
            case 11:
                return ShareKt.summaryWebView(this.state, (Context) obj);
            case 12:
                WelcomeKt.onNameChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 13:
                WelcomeKt.onSexChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 14:
                WelcomeKt.onDueDateChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 15:
                WelcomeKt.onBirthDateChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 16:
                WelcomeKt.onParentChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 17:
                WelcomeKt.onPartnerChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 18:
                {
                    // A null Boolean fails here with NullPointerException, as in the other two
                    // Boolean branches.
                    boolean value = ((Boolean) obj).booleanValue();
                    WelcomeKt.onDueChange(this.state, value);
                    return kotlin.Unit.INSTANCE;
                }
            case 19:
                {
                    boolean value = ((Boolean) obj).booleanValue();
                    WelcomeKt.onAlertsChange(this.state, value);
                    return kotlin.Unit.INSTANCE;
                }
            // Catches kind 20 and any unlisted value, so a kind of 25 or -1 also lands here and
            // needs a Boolean argument.
            default:
                {
                    boolean value = ((Boolean) obj).booleanValue();
                    WelcomeKt.onStatusChange(this.state, value);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
