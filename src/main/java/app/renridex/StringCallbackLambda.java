/*
 * Dispatches one state object and the invoke argument to one of thirty field-change handlers from
 * the feed sheet, add-child sheet, import dialog and settings screen. The argument's expected type
 * depends on classId: most cases want a String, cases 13 and 14 unbox an int, cases 18 to 20 and
 * 23 pass a boxed Integer, and cases 7, 21, 22 and 24 unbox a Boolean. A mismatched argument
 * throws ClassCastException, and a null fails on unboxing in the int and boolean cases.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonNull;

public final class StringCallbackLambda implements Function1 {
    // selects which lambda body invoke runs
    public final int classId;
    public final MutableState state;

    /**
     * Only the single state is captured; each handler receives it first and the new value second.
     */
    public StringCallbackLambda(MutableState state, int classId) {
        this.classId = classId;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                // A null pick keeps the kind.
                this.state.setValue(obj != null ? obj : this.state.getValue());
                return kotlin.Unit.INSTANCE;
            case 1:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 4:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 5:
                if (((String) obj).length() <= 30) this.state.setValue(obj);
                return kotlin.Unit.INSTANCE;
            case 6:
                // "Not saying" (the empty key) is no sex.
                this.state.setValue(obj == null || ((String) obj).isEmpty() ? null : obj);
                return kotlin.Unit.INSTANCE;
            case 7:
                // Unlike its neighbours, this case expects a Boolean, so a String argument fails
                // here.
                this.state.setValue(((Boolean) obj).booleanValue());
                return kotlin.Unit.INSTANCE;
            case 8:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 9:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 10:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 11:
                this.state.setValue((String) obj);
                return kotlin.Unit.INSTANCE;
            case 12:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 0));
                return kotlin.Unit.INSTANCE;
            case 13:
                // The value is unboxed before the call, so the handler receives a primitive and a
                // null input throws NullPointerException.
                int intValue = ((Integer) obj).intValue();
                SettingsScreenKt.patch(this.state, new IntLambda(intValue, 2));
                return kotlin.Unit.INSTANCE;
            case 14:
                int intValue2 = ((Integer) obj).intValue();
                SettingsScreenKt.patch(this.state, new IntLambda(intValue2, 3));
                return kotlin.Unit.INSTANCE;
            case 15:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 3));
                return kotlin.Unit.INSTANCE;
            case 16:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 2));
                return kotlin.Unit.INSTANCE;
            case 17:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 1));
                return kotlin.Unit.INSTANCE;
            case 18:
                // Passed as a boxed Integer, so a null reaches IntegerActionLambda unchanged, unlike
                // cases 13 and 14.
                SettingsScreenKt.patch(this.state, new IntegerActionLambda((Integer) obj, 0));
                return kotlin.Unit.INSTANCE;
            case 19:
                SettingsScreenKt.patch(this.state, new IntegerActionLambda((Integer) obj, 1));
                return kotlin.Unit.INSTANCE;
            case 20:
                // A null minute turns the alert off.
                SettingsScreenKt.alerts(this.state, "napLead", obj == null ? JsonNull.INSTANCE : JsonElementKt.JsonPrimitive((Integer) obj));
                return kotlin.Unit.INSTANCE;
            case 21:
                SettingsScreenKt.alerts(this.state, "bedtime", JsonElementKt.JsonPrimitive((Boolean) obj));
                return kotlin.Unit.INSTANCE;
            case 22:
                SettingsScreenKt.alerts(this.state, "wakeNudge", JsonElementKt.JsonPrimitive((Boolean) obj));
                return kotlin.Unit.INSTANCE;
            case 23:
                SettingsScreenKt.alerts(this.state, "longNap", obj == null ? JsonNull.INSTANCE : JsonElementKt.JsonPrimitive((Integer) obj));
                return kotlin.Unit.INSTANCE;
            case 24:
                SettingsScreenKt.patch(this.state, new FlagFunction(0, ((Boolean) obj).booleanValue()));
                return kotlin.Unit.INSTANCE;
            case 25:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 4));
                return kotlin.Unit.INSTANCE;
            case 26:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 7));
                return kotlin.Unit.INSTANCE;
            case 27:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 8));
                return kotlin.Unit.INSTANCE;
            case 28:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 5));
                return kotlin.Unit.INSTANCE;
            // classId 29 and any value outside 0–28 patch the birth date, with the argument
            // cast to String.
            default:
                SettingsScreenKt.patch(this.state, new TextActionLambda((String) obj, 6));
                return kotlin.Unit.INSTANCE;
        }
    }
}
