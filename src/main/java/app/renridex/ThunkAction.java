/*
 * Lets one class serve as two callbacks that pass the captured flag on: kind 0 sends it to
 * HomeKt.allKidsToggle with a HomeCallbacks target, and any other kind to WelcomeKt.applyChoice with
 * a Function1 target.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Callback thunks that pass a captured flag to their target. */
public final class ThunkAction implements Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ThunkAction(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                HomeKt.allKidsToggle((HomeCallbacks) target, flag);
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeKt.applyChoice((Function1) target, flag);
                return kotlin.Unit.INSTANCE;
        }
    }
}
