/*
 * Captures a list and two d0_2 values. On a one-argument invoke it forwards them with that
 * argument to MainActivityKt: a Boolean goes to confirmKidsAction for kind 0, and a String goes to
 * onFilterChanged otherwise.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import java.util.List;

public final class MainListLambda implements c_2 {
    public final int kind;
    public final List list;
    public final d0_2 first;
    public final d0_2 second;

    public MainListLambda(List list, d0_2 first, d0_2 second, int kind) {
        this.kind = kind;
        this.list = list;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                // Unboxing means a null argument throws NullPointerException here, before
                // confirmKidsAction runs.
                boolean booleanValue = ((Boolean) arg).booleanValue();
                return MainActivityKt.confirmKidsAction(this.list, this.first, this.second, booleanValue);
            default:
                String text = (String) arg;
                return MainActivityKt.onFilterChanged(this.list, this.first, this.second, text);
        }
    }
}
