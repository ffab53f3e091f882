/*
 * Uploads stored analytics events and per-message push feedback off the calling thread, with at
 * most one pending run of each kind. An entry point checks PushService.isUploadAllowed and its
 * idle flag, clears the flag and queues a worker; the worker loads its store, posts, then marks or
 * removes entries by result and messages callbackHandler, which sets the flag back. Both kinds
 * share one single-thread executor, so queued runs execute one after another.
 */
package com.tellerio.push.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cocos.push.service.PushService;
import com.tellerio.push.feedback.FeedbackEncoder;
import com.tellerio.push.feedback.FeedbackStore;
import com.tellerio.push.net.UploadResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AnalyticsUploader {

    /**
     * True means no run of that kind is queued; calls made while false are dropped, not deferred.
     */
    private static boolean eventUploading = true;
    private static boolean feedbackUploading = true;

    private static ExecutorService uploadExecutor;

    // Re-enables the matching upload once a worker run has finished.
    private static Handler callbackHandler = new Handler() {

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // 0x12 is sent when an event run ends and 0x13 when a feedback run ends; the reset
            // happens on the looper of the thread that loaded this class, not on the worker.
            if (message.what == 0x12) {
                eventUploading = true;
            } else if (message.what == 0x13) {
                feedbackUploading = true;
            }
        }

    };

    private static void runOnWorker(Runnable r) {
        // Created lazily on first use and kept for both upload kinds.
        if (uploadExecutor == null) {
            uploadExecutor = Executors.newSingleThreadExecutor();
        }
        uploadExecutor.execute(r);
    }

    static void uploadEvents(final Context context) {
        if (PushService.isUploadAllowed(context)) {
            if (eventUploading) {
                eventUploading = false;
                runOnWorker(new Runnable() {

                    @Override
                    public final void run() {
                        List<String> events = EventStore.getInstance().loadEvents(context);
                        // A null or empty store posts nothing, but the message below still resets
                        // the flag.
                        if (events != null && events.size() > 0) {
                            UploadResponse response = PushService.postEvents("https://t.push.example/p", EventPayloadBuilder.build(events), "");
                            // Success marks the loaded events uploaded; failure logs the error
                            // code and marks them failed.
                            if (response.isSuccess()) {
                                Logger.log("Upload event sucess.");
                                EventStore.getInstance().markUploaded(context, true);
                            } else {
                                Logger.log("Upload event error. " + response.getError().getCode());
                                EventStore.getInstance().markFailed(context);
                            }
                        }
                        callbackHandler.sendEmptyMessage(0x12);
                    }
                });
            }
        }
    }

    public static void uploadFeedback(final Context context) {
        if (PushService.isUploadAllowed(context)) {
            if (feedbackUploading) {
                feedbackUploading = false;
                runOnWorker(new Runnable() {

                    @Override
                    public final void run() {
                        ArrayList<String> feedback = FeedbackStore.getInstance().loadFeedback(context);
                        if (feedback != null && feedback.size() != 0) {
                            // Entries come in pairs: message id, then its payload.
                            int size = feedback.size() / 2;
                            // Integer division drops an unpaired last entry: five entries give two
                            // pairs, indices 0 to 3, and index 4 is left unread.
                            for (int i = 0; i < size; i++) {
                                String msgId = feedback.get(i * 2);
                                String encoded = FeedbackEncoder.encode(feedback.get((i * 2) + 1));
                                // An empty encoding skips the post and leaves that entry stored.
                                if (!TextUtils.isEmpty(encoded)) {
                                    UploadResponse response = PushService.postFeedback("https://api.push.example/api/push_gather", encoded, "");
                                    if (response.isSuccess()) {
                                        Logger.log("Upload feedback sucess.");
                                        // Only successful entries are removed, so failed ones stay
                                        // for a later run.
                                        FeedbackStore.getInstance().removeFeedback(context, msgId);
                                    } else {
                                        Logger.log("Upload feedback error.msgId:" + msgId + "..code:" + response.getError().getCode());
                                    }
                                }
                            }
                            callbackHandler.sendEmptyMessage(0x13);
                            return;
                        }
                        callbackHandler.sendEmptyMessage(0x13);
                    }
                });
            }
        }
    }
}
