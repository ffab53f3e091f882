/*
 * Gives Unity one shared object that sets up CCPush and schedules or cancels its local
 * notifications, passing CCPush the application context of a cached Unity activity.
 */
package com.melvirex.cocos;

import android.app.Activity;
import android.util.Log;

import com.cocos.CCPush;
import com.unity3d.player.UnityPlayer;

public class BridgePush {
    private Activity activity = null;
    public static boolean ISQUIT = true;

    private static BridgePush bridgePush = new BridgePush();

    /**
     * Reads UnityPlayer.currentActivity once and reuses it afterwards.
     */
    private Activity getActivity() {
        if (activity == null){
            activity = UnityPlayer.currentActivity;
        }
        return activity;
    }

    public static BridgePush getInstance() {
        Log.e("Unity", "JPushBridge java");

        if (bridgePush==null) {

            bridgePush = new BridgePush();

        }

        // Every call clears ISQUIT, even when no new instance is made.
        ISQUIT = false;


        return bridgePush;
    }

    public void initCocosPush(final String appId, final String channel, final boolean debug) {
        Log.i("Unity", "initCocosPush start1");
        // Set before init is posted, so debug mode is in effect when init runs on the UI thread;
        // the log below may print first.
        CCPush.setDebugMode(debug);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                CCPush.init(getActivity().getApplication().getApplicationContext(), appId, channel,false);
            }
        });
        Log.i("Unity", "initCocosPush  complete" + appId + channel + debug);
    }

    public void ShowLocalNotification(final String gameObject, final String func, final int delayTime, final String tickerText, final String contentTitle, final String contentText, final int id) {
        Log.i("Unity", "ShowLocalNotification in java" + ":" + gameObject + " " + func + " " + delayTime + " " + tickerText + " " + contentTitle + " " + contentText);
        // Fires at current wall-clock milliseconds plus delayTime, e.g. 60000 means about a minute
        // from now; the result is only logged.
        int retCode = CCPush.setLocalTimer(getActivity().getApplication().getApplicationContext(),true,System.currentTimeMillis()+delayTime, null, contentTitle, contentText);
        Log.i("Unity", "ShowLocalNotification    notification"+" retCode"+retCode);
    }

    public void clearAllNotifications(){
        int retCode = CCPush.cancelAllLocalTimer(getActivity().getApplication().getApplicationContext());
        Log.i("Unity", "clear all   notification"+retCode);
    }
}
