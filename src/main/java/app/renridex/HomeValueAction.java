/*
 * A zero-argument action that casts its stored target to HomeCallbacks for kind 0, or to Function0
 * for any other kind, and passes it to the matching handler.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;

public final class HomeValueAction implements Function0 {
    public final int kind;
    public final Object target;

    public HomeValueAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                HomeKt.pickNoParent((HomeCallbacks) this.target);
                return kotlin.Unit.INSTANCE;
            default:
                // Any non-zero kind needs a Function0 target, or the cast throws.
                WelcomeKt.runAction((Function0) this.target);
                return kotlin.Unit.INSTANCE;
        }
    }
}
