/*
 * Captures a list and two MutableState values. On a one-argument invoke it forwards them with that
 * argument to MainActivityKt: a Boolean goes to allKidsAction for kind 0, and a String goes to
 * toggleCardAction otherwise.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class MainListLambda implements Function1 {
    public final int kind;
    public final List list;
    public final MutableState first;
    public final MutableState second;

    public MainListLambda(List list, MutableState first, MutableState second, int kind) {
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
                // allKidsAction runs.
                boolean booleanValue = ((Boolean) arg).booleanValue();
                MainActivityKt.allKidsAction(this.list, this.first, this.second, booleanValue);
                return Unit.INSTANCE;
            default:
                String text = (String) arg;
                MainActivityKt.toggleCardAction(this.list, this.first, this.second, text);
                return Unit.INSTANCE;
        }
    }
}
