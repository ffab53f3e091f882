/*
 * Runs the bridge as a Unity host would and prints results rather than asserting them. It
 * initialises the bridge, schedules a notification 3000 ms ahead, advances the paused main looper
 * to that time, prints the shown title and text, and then cancels pending notifications.
 */
package com.melvirex.cocos;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // Sends Android log output, such as the init line, to standard output.
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgePush bridge = BridgePush.getInstance();
        bridge.initCocosPush("demo-app", "store", true);
        bridge.ShowLocalNotification("Game", "OnShown", 3000, "ticker", "Daily gift", "Come back", 1);
        // Advancing 3 seconds brings the looper clock to the notification's due time, so it fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Notification shown = shadowOf(UnityPlayer.currentActivity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        System.out.println("Shown: " + shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
        bridge.clearAllNotifications();
    }
}
