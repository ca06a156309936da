/*
 * Routes one incoming value to one of twenty-one handlers, chosen by the kind fixed at
 * construction, and gives every handler the same d0_2 held in state. invoke casts or unboxes the
 * argument to the type the chosen handler takes (B3.e_2, String, Long, Context or Boolean) and
 * returns whatever that handler returns. Both fields are final, so a given instance always reaches
 * the same handler with the same state.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.content.Context;

public final class RouteInvoker implements c_2 {
    /**
     * Selects the branch in invoke: 0 to 19 each name a case, and every other value, negative or
     * larger, falls to the default branch.
     */
    public final int kind;
    public final d0_2 state;

    /**
     * The state comes first and the kind last, the reverse of the field order.
     */
    public RouteInvoker(d0_2 mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each case casts obj before the call, so an argument of the wrong type throws
        // ClassCastException only when invoke runs, not at construction.
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$5$8.onResult(this.state, (B3.e_2) obj);
            case 1:
                return SettingsScreenKt$TextRow$1.onTextChange(this.state, (String) obj);
            case 2:
                {
                    // Unboxing throws NullPointerException on a null argument. For example, Long
                    // 5000 arrives as the primitive 5000 and is passed to onTimeChange.
                    long value = (Long) obj;
                    return SleepSheetKt$SleepSheet$2.onTimeChange(this.state, value);
                }
            case 3:
                return SleepSheetKt$SleepSheet$2.onInputChange(this.state, (String) obj);
            case 4:
                return SleepSheetKt$SleepSheet$2.onEntryChange(this.state, (String) obj);
            case 5:
                return SleepSheetKt$SleepSheet$2.onFieldChange(this.state, (String) obj);
            case 6:
                return SleepSheetKt$SleepSheet$2.onValueChange(this.state, (String) obj);
            case 7:
                return DriveSyncUiKt.onTextChange(this.state, (String) obj);
            case 8:
                MainActivityKt.onTextChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 9:
                return ReportsScreenKt.onTextChange(this.state, (String) obj);
            case 10:
                return ReportsScreenKt.onInputChange(this.state, (String) obj);
            case 11:
                return ShareKt.shareWith(this.state, (Context) obj);
            case 12:
                WelcomeKt.onTextChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 13:
                WelcomeKt.onInputChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 14:
                WelcomeKt.onEntryChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 15:
                WelcomeKt.onFieldChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 16:
                WelcomeKt.onValueChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 17:
                WelcomeKt.onQueryChange(this.state, (String) obj);
                return kotlin.Unit.INSTANCE;
            case 18:
                {
                    // A null Boolean fails here with NullPointerException, as in the other two
                    // Boolean branches.
                    boolean value = ((Boolean) obj).booleanValue();
                    WelcomeKt.onCheckedChange(this.state, value);
                    return kotlin.Unit.INSTANCE;
                }
            case 19:
                {
                    boolean value = ((Boolean) obj).booleanValue();
                    WelcomeKt.onToggle(this.state, value);
                    return kotlin.Unit.INSTANCE;
                }
            // Catches kind 20 and any unlisted value, so a kind of 25 or -1 also lands here and
            // needs a Boolean argument.
            default:
                {
                    boolean value = ((Boolean) obj).booleanValue();
                    WelcomeKt.onSwitchChange(this.state, value);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
