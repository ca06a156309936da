/*
 * A zero-argument action that casts its stored target to HomeCallbacks for kind 0, or to V2.a_2
 * for any other kind, and passes it to the matching handler.
 */
package app.renridex;

public final class HomeValueAction implements V2.a_2 {
    public final int kind;
    public final Object target;

    public HomeValueAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                HomeKt.onHomeAction((HomeCallbacks) this.target);
                return kotlin.Unit.INSTANCE;
            default:
                // Any non-zero kind needs a V2.a_2 target, or the cast throws.
                return WelcomeKt.runAction((V2.a_2) this.target);
        }
    }
}
