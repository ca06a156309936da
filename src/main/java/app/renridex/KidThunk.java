/*
 * Binds a Kid and a callback so one class can serve two actions of KidsSheet: kind 0 passes the
 * kid's id (onPick) and any other kind the kid itself (onToggle).
 */
package app.renridex;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.renridex.home.Kid;

/** Callback thunks acting on a captured kid. */
public final class KidThunk implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final Kid kid;

    public KidThunk(Function1 callback, Kid kid, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.kid = kid;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return callback.invoke(kid.getId());
            default:
                return callback.invoke(kid);
        }
    }
}
