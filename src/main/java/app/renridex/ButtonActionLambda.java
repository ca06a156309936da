/*
 * Captures a name, a Status, a label, a Context and six state holders. On a one-argument invoke it
 * forwards all of them, with the argument cast to Btn, to MainActivityKt.dockButtonAction. There is no
 * kind switch, so every instance reaches the same handler.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Context;

import app.renridex.core.Status;
import app.renridex.home.Btn;

public final class ButtonActionLambda implements Function1 {
    public final String name;
    public final Status status;
    public final String label;
    public final Context context;
    public final State state;
    public final MutableState first;
    public final MutableState second;
    public final MutableState third;
    public final MutableState fourth;
    public final MutableState fifth;

    public ButtonActionLambda(String name, Status status, String label, Context context, MutableState state, MutableState first, MutableState second, MutableState third, MutableState fourth, MutableState fifth) {
        this.name = name;
        this.status = status;
        this.label = label;
        this.context = context;
        this.state = state;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke(Object p1) {
        // Arguments follow field declaration order, with the Btn last. A p1 of any other non-null
        // type throws ClassCastException.
        MainActivityKt.dockButtonAction(this.name, this.status, this.label, this.context, this.state, this.first, this.second, this.third, this.fourth, this.fifth, (Btn) p1);
        return Unit.INSTANCE;
    }
}
