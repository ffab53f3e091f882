/*
 * Writes info-level messages to the Android log under the AnalyticsUploader tag.
 */
package com.tellerio.push.analytics;

import android.util.Log;

final class Logger {

    static void log(String message) {
        Log.i("AnalyticsUploader", message);
    }
}
