/*
 * Robolectric tests of the BridgePush singleton as a Unity host calls it. The main looper is
 * paused, so work the bridge posts to it runs only when a test idles or advances it, which lets
 * each test check state before and after that point. All tests share one bridge instance.
 */
package com.melvirex.cocos;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BridgePushTest {
    private final BridgePush bridge = BridgePush.getInstance();
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());
    private final ShadowNotificationManager notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));

    @Before
    public void setUp() {
        // Each test gets a newly built activity in UnityPlayer.currentActivity, as the host would
        // set it.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void getInstanceGivesTheBridgeAndClearsIsQuit() {
        BridgePush.ISQUIT = true;
        assertSame(bridge, BridgePush.getInstance());
        assertFalse(BridgePush.ISQUIT);
    }

    @Test
    public void initCocosPushRunsInitOnTheUiThread() throws Exception {
        // Calling from another thread and joining it shows that the call returns before init runs:
        // the log stays empty until the main looper is idled.
        Thread unity = new Thread(() -> bridge.initCocosPush("app1", "store", true));
        unity.start();
        unity.join();
        assertTrue(ShadowLog.getLogsForTag("CCPush").isEmpty());
        main.idle();
        assertEquals("init appId=app1 channel=store", ShadowLog.getLogsForTag("CCPush").get(0).msg);
    }

    @Test
    public void showLocalNotificationPostsItAfterTheDelay() {
        bridge.ShowLocalNotification("Game", "OnShown", 5000, "ticker", "Gift", "Come back", 7);
        // With a 5000 ms delay, nothing is posted after 4900 ms; the next 100 ms reaches the due
        // time.
        main.idleFor(4900, MILLISECONDS);
        assertEquals(0, notifications.size());
        main.idleFor(100, MILLISECONDS);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Gift: Come back", shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
    }

    @Test
    public void clearAllNotificationsStopsPendingOnes() {
        bridge.ShowLocalNotification("Game", "OnShown", 1000, "ticker", "Gift", "Come back", 7);
        // The clear comes before the 1000 ms delay ends, so idling 2000 ms still shows no
        // notification.
        bridge.clearAllNotifications();
        main.idleFor(2000, MILLISECONDS);
        assertEquals(0, notifications.size());
    }
}
