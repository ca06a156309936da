/*
 * Sets a notification builder's short critical text in place.
 */
package app.renridex;

import android.app.Notification;

public abstract class NotificationBuilderHelper {
    public static void setCriticalText(Notification.Builder builder, String text) throws ReflectiveOperationException {
        // setShortCriticalText is API 36, newer than the SDK the app is compiled against.
        Notification.Builder.class.getMethod("setShortCriticalText", String.class).invoke(builder, text);
    }
}
