/*
 * Holds a context and two d0_2 values. When invoke receives its single argument, it casts that
 * argument to the type the selected routine expects and forwards it, with the stored values, to a
 * backup, main activity or welcome routine picked by kind.
 */
package app.renridex;

import F.d0_2;

import V2.c_2;

import android.content.Context;
import android.net.Uri;

public final class UriActionLambda implements c_2 {
    public final int kind;
    public final Context context;
    public final d0_2 first;
    public final d0_2 second;

    public UriActionLambda(Context context, d0_2 first, d0_2 second, int kind) {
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
                return BackupKt.saveBackupFile(this.context, this.first, this.second, uri);
            case 1:
                Uri source = (Uri) arg;
                return BackupKt.readBackupFile(this.context, this.first, this.second, source);
            case 2:
                String url = (String) arg;
                return MainActivityKt.onSubmitUrl(this.context, this.first, this.second, url);
            case 3:
                String text = (String) arg;
                return MainActivityKt.shareKidAction(this.context, this.first, this.second, text);
            default:
                boolean booleanValue = ((Boolean) arg).booleanValue();
                WelcomeKt.applyNotificationSettings(this.context, this.first, this.second, booleanValue);
                return kotlin.Unit.INSTANCE;
        }
    }
}
