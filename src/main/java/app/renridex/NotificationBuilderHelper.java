/*
 * Sets a notification builder's short critical text in place.
 */
package app.renridex;

import android.app.Notification;

public abstract class NotificationBuilderHelper {
    public static void setCriticalText(Notification.Builder builder, String text) {
        builder.setShortCriticalText(text);
    }
}
