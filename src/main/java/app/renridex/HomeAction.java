/*
 * A zero-argument action that passes its HomeCallbacks and KidCard to either onKidCardClick or
 * onKidCardAction.
 */
package app.renridex;

import app.renridex.home.KidCard;

public final class HomeAction implements V2.a_2 {
    public final int kind;
    public final HomeCallbacks callbacks;
    public final KidCard card;

    public HomeAction(HomeCallbacks homeCallbacks, KidCard kidCard, int i) {
        this.kind = i;
        this.callbacks = homeCallbacks;
        this.card = kidCard;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HomeKt.onKidCardClick(this.callbacks, this.card);
            // Every kind except 0, including negative values, selects onKidCardAction.
            default:
                return HomeKt.onKidCardAction(this.callbacks, this.card);
        }
    }
}
