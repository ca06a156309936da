/*
 * Holds a context and two MutableStates. When invoke receives its single argument, it casts that
 * argument to the type the selected routine expects and forwards it, with the stored values, to a
 * backup, main activity or welcome routine picked by kind.
 */
package app.renridex;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.net.Uri;

public final class UriActionLambda implements Function1 {
    public final int kind;
    public final Context context;
    public final MutableState first;
    public final MutableState second;

    public UriActionLambda(Context context, MutableState first, MutableState second, int kind) {
        this.kind = kind;
        this.context = context;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument type is fixed by kind: Uri for 0 and 1, String for 2 and 3, and Boolean for
        // every other kind. A mismatched argument makes the cast throw ClassCastException, and a
        // null Boolean throws NullPointerException when unboxed.
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) arg;
                BackupRowsKt.saveBackupFile(this.context, this.first, this.second, uri);
                return kotlin.Unit.INSTANCE;
            case 1:
                Uri source = (Uri) arg;
                BackupRowsKt.readBackupFile(this.context, this.first, this.second, source);
                return kotlin.Unit.INSTANCE;
            case 2:
                String url = (String) arg;
                MainActivityKt.importDialogDone(this.context, this.first, this.second);
                return kotlin.Unit.INSTANCE;
            case 3:
                String text = (String) arg;
                MainActivityKt.setKidAction(this.context.getSharedPreferences("phone", Context.MODE_PRIVATE), this.first, this.second, text);
                return kotlin.Unit.INSTANCE;
            default:
                boolean granted = ((Boolean) arg).booleanValue();
                WelcomeKt.applyNotificationSettings(this.context, this.first, this.second, granted);
                return kotlin.Unit.INSTANCE;
        }
    }
}
