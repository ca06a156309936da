/*
 * Captures a name, a Status, a label, a Context and six state holders. On a one-argument invoke it
 * forwards all of them, with the argument cast to Btn, to MainActivityKt.kidTapAction. There is no
 * kind switch, so every instance reaches the same handler.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.content.Context;

import app.renridex.core.Status;
import app.renridex.home.Btn;

public final class ButtonActionLambda implements c_2 {
    public final String name;
    public final Status status;
    public final String label;
    public final Context context;
    public final F.Y0_2 state;
    public final d0_2 first;
    public final d0_2 second;
    public final d0_2 third;
    public final d0_2 fourth;
    public final d0_2 fifth;

    public ButtonActionLambda(String name, Status status, String label, Context context, d0_2 state, d0_2 first, d0_2 second, d0_2 third, d0_2 fourth, d0_2 fifth) {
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
        d0_2 mutableState = this.fifth;
        // Arguments follow field declaration order, with the Btn last. A p1 of any other non-null
        // type throws ClassCastException.
        return MainActivityKt.kidTapAction(this.name, this.status, this.label, this.context, this.state, this.first, this.second, this.third, this.fourth, mutableState, (Btn) p1);
    }
}
