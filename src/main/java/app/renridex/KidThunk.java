/*
 * Binds a Kid and a c_2 callback so one class can serve two actions: kind 0 passes them to
 * onSelect and any other kind to onEdit, both on KidsKt$KidsSheet$1.
 */
package app.renridex;

import V2.c_2;

import app.renridex.home.Kid;

/** Callback thunks acting on a captured kid. */
public final class KidThunk implements V2.a_2 {
    public final int kind;
    public final c_2 callback;
    public final Kid kid;

    public KidThunk(c_2 callback, Kid kid, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.kid = kid;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                return KidsKt$KidsSheet$1.onSelect(callback, kid);
            default:
                return KidsKt$KidsSheet$1.onEdit(callback, kid);
        }
    }
}
