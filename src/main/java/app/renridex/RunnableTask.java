/*
 * Performs one of three steps when run: kind 0 passes target as a Context to Bridge.runSyncNow,
 * kind 1 passes it as a Context to DriveSync.kickSync, and any other kind casts it to c_2 for
 * Loudness.notifyNull.
 */
package app.renridex;

import V2.c_2;

import android.content.Context;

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
                Bridge.runSyncNow((Context) this.target);
                return;
            case 1:
                DriveSync.kickSync((Context) this.target);
                return;
            default:
                Loudness.notifyNull((c_2) this.target);
                return;
        }
    }
}
