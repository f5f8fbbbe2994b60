/*
 * Cancels every notification this app has shown, using the NotificationManager obtained from the
 * given context.
 */
package com.evlaro.ampereunit.acewalls.pushnotification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
