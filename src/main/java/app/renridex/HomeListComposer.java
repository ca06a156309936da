/*
 * Defers a kid list, a kid row or a text field to its recompose function, storing a content
 * object, a text, a long, a handler and an int. The first constructor stores a List and a
 * HomeCallbacks with a caller-chosen kind; the second fixes kind 2 and stores two strings and a
 * Function1. invoke casts the untyped slots back according to kind.
 */
package app.renridex;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class HomeListComposer implements Function2 {
    public final int kind;
    /**
     * Holds a List for kinds 0 and 1, and the second String for kind 2.
     */
    public final Object content;
    public final String text;
    public final long millis;
    public final Object handler;
    public final int changed;

    /**
     * kind is the last parameter. Kinds 0 and 1 read content as a List and handler as
     * HomeCallbacks, which is what this constructor stores.
     */
    public HomeListComposer(List list, String text, long millis, HomeCallbacks callbacks, int changed, int kind) {
        this.kind = kind;
        this.content = list;
        this.text = text;
        this.millis = millis;
        this.handler = callbacks;
        this.changed = changed;
    }

    /**
     * The first string goes to text and the second to content. The field branch passes text before
     * content, so the order given here is the order forwarded.
     */
    public HomeListComposer(String text, String content, long millis, Function1 callback, int changed) {
        this.kind = 2;
        this.text = text;
        this.content = content;
        this.millis = millis;
        this.handler = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    int i = (Integer) obj2;
                    HomeKt.KidPills((List) this.content, this.text, this.millis, (HomeCallbacks) this.handler, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
            case 1:
                {
                    Composer composer = (Composer) obj;
                    int i = (Integer) obj2;
                    HomeKt.KidPills((List) this.content, this.text, this.millis, (HomeCallbacks) this.handler, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) obj;
                    int i = (Integer) obj2;
                    // handler is cast to Function1, matching what the second constructor stores.
                    WelcomeKt.DateField(this.text, (String) this.content, this.millis, (Function1) this.handler, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
