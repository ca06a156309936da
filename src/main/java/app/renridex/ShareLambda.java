/*
 * Serves two sheet content calls from one Function2 class, and each constructor fixes the kind
 * instead of taking it as an argument. Both shapes share the text, millis, handle, action and slot
 * fields. Subject and callback are stored under wider types and cast back in invoke, so the
 * subject is a String for kind 0 and a NapsData for kind 1.
 */
package app.renridex;

import app.renridex.core.NapsData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import kotlinx.datetime.TimeZone;

/** Sheet content lambdas; each constructor fixes the kind of its capture shape. */
public final class ShareLambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final String text;
    public final long millis;
    public final TimeZone handle;
    public final Object subject;
    public final kotlin.Function callback;
    public final Function0 action;
    public final int slot;

    public ShareLambda(String text, long millis, TimeZone handle, String subject, Function4 callback, Function0 action, int slot) {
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
    public ShareLambda(NapsData subject, String text, long millis, TimeZone handle, Function1 callback, Function0 action, int slot) {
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
    public Object invoke(Object composer, Object force) {
        switch (kind) {
            case 0:
                KidsKt.AddChildSheet(
                        text, millis, handle,
                        ((String) subject),
                        ((Function4) callback), action,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
            default:
                ShareKt.ShareSheet(
                        ((NapsData) subject),
                        text, millis, handle,
                        ((Function1) callback), action,
                        (androidx.compose.runtime.Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(slot | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}
