// Stand-in for the push SDK's entry class, which no registry serves.
package com.cocos;

import android.app.*;
import android.content.Context;
import android.os.*;
import android.util.Log;

public class CCPush {
    private static final Handler timers = new Handler(Looper.getMainLooper());
    private static boolean debugMode;
    private static int notificationId;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, String appId, String channel, boolean unused) {
        if (debugMode) {
            Log.i("CCPush", "init appId=" + appId + " channel=" + channel);
        }
    }

    public static int setLocalTimer(Context context, boolean unused, long triggerAtMillis, Object extras, String title, String text) {
        int id = ++notificationId;
        timers.postDelayed(() -> {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(id, new Notification.Builder(context, "push").setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title).setContentText(text).build());
        }, triggerAtMillis - System.currentTimeMillis());
        return 0;
    }

    public static int cancelAllLocalTimer(Context context) {
        timers.removeCallbacksAndMessages(null);
        return 0;
    }
}
