/*
 * Holds a ColumnScope and a Context. When invoked with no arguments, it passes both to one of two
 * settings actions chosen by kind.
 */
package app.renridex;

import androidx.compose.foundation.layout.ColumnScope;

import android.content.Context;

public final class ContextPairCallable implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ColumnScope column;
    public final Context context;

    public ContextPairCallable(ColumnScope column, Context context, int kind) {
        this.kind = kind;
        this.column = column;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 opens exact-alarm settings; every other kind, not just 1, sends the support
        // email.
        switch (this.kind) {
            case 0:
                StatusAlertRows.Companion.exactAlarmAction(this.column, this.context);
                return kotlin.Unit.INSTANCE;
            default:
                new AboutContent(this.context, this.column).emailSupport();
                return kotlin.Unit.INSTANCE;
        }
    }
}
