/*
 * Performs one of three steps when run: kind 0 passes target as a Context to Bridge.syncNow,
 * kind 1 passes it as a Context to DriveSync.kickSync, and any other kind hands Loudness's reading
 * callback a null (no reading).
 */
package app.renridex;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Bridge.INSTANCE.syncNow((Context) this.target);
                return;
            case 1:
                DriveSync.kickSync((Context) this.target);
                return;
            default:
                ((Function1) this.target).invoke(null);
                return;
        }
    }
}
