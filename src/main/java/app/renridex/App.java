/*
 * Initialises Store, then schedules Bridge and DriveSync work, then refreshes notifications.
 */
package app.renridex;

import android.app.Application;

/**
 * Sets up process-wide singletons and background schedules at startup; a failure
 * while updating notifications is caught so startup still completes.
 */
public final class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Store is set up before anything else; a failure here or in either schedule call is not
        // caught and ends onCreate.
        Store.INSTANCE.init(this);
        Bridge.INSTANCE.schedule(this);
        DriveSync.INSTANCE.schedule(this);

        try {
            Notify.INSTANCE.update(this);
        } catch (Throwable exc) {
            kotlin.ResultKt.createFailure(exc);
        }
    }
}
