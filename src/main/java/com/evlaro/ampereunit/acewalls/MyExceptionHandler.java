/*
 * On any uncaught throwable, logs it with the where text, starts the given activity in a fresh,
 * cleared task and then kills the current process.
 */
package com.evlaro.ampereunit.acewalls;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Class<?> activityClass;
    private final String where;

    public MyExceptionHandler(Context context, Class<?> activityClass, String where) {
        this.context = context;
        this.activityClass = activityClass;
        this.where = where;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("AceWalls", "Uncaught error " + where, exception);
        Intent intent = new Intent(context, activityClass);
        // NEW_TASK lets a non-activity context start an activity, and CLEAR_TASK drops the
        // existing back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
