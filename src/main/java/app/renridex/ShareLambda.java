/*
 * Serves two sheet content calls from one V2.e_2 class, and each constructor fixes the kind
 * instead of taking it as an argument. Both shapes share the text, millis, handle, action and slot
 * fields. Subject and callback are stored under wider types and cast back in invoke, so the
 * subject is a String for kind 0 and a NapsData for kind 1.
 */
package app.renridex;

import V2.c_2;

import app.renridex.core.NapsData;

import p3.F_2;

/** Sheet content lambdas; each constructor fixes the kind of its capture shape. */
public final class ShareLambda implements V2.e_2 {
    public final int kind;
    public final String text;
    public final long millis;
    public final F_2 handle;
    public final Object subject;
    public final H2.e_2 callback;
    public final V2.a_2 action;
    public final int slot;

    public ShareLambda(String text, long millis, F_2 handle, String subject, V2.g_2 callback, V2.a_2 action, int slot) {
        kind = 0;
        this.text = text;
        this.millis = millis;
        this.handle = handle;
        this.subject = subject;
        this.callback = callback;
        this.action = action;
        this.slot = slot;
    }

    /**
     * Kind 1 shape; the default branch of invoke handles it and passes the subject first, ahead of
     * text, millis and handle.
     */
    public ShareLambda(NapsData subject, String text, long millis, F_2 handle, c_2 callback, V2.a_2 action, int slot) {
        kind = 1;
        this.subject = subject;
        this.text = text;
        this.millis = millis;
        this.handle = handle;
        this.callback = callback;
        this.action = action;
        this.slot = slot;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0:
                return KidsKt.addChildSheetContent(
                        text, millis, handle,
                        ((String) subject),
                        ((V2.g_2) callback), action, slot,
                        (F.l_2) p1, (Integer) p2);
            default:
                return ShareKt.shareSheetUnit(
                        ((NapsData) subject),
                        text, millis, handle,
                        ((c_2) callback), action, slot,
                        (F.l_2) p1, (Integer) p2);
        }
    }
}
