/*
 * A zero-argument action that passes its HomeCallbacks and KidCard to either onKidCardClick or
 * onKidCardAction.
 */
package app.renridex;

import app.renridex.home.KidCard;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeAction implements Function0 {
    public final int kind;
    public final HomeCallbacks callbacks;
    public final KidCard card;

    public HomeAction(HomeCallbacks callbacks, KidCard card, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
        this.card = card;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                HomeKt.onKidCardClick(this.callbacks, this.card);
                return Unit.INSTANCE;
            // Every kind except 0, including negative values, selects onKidCardAction.
            default:
                HomeKt.onKidCardAction(this.callbacks, this.card);
                return Unit.INSTANCE;
        }
    }
}
