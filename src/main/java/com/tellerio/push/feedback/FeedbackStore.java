/*
 * Reads every entry of the "push_feedback" preferences as message id and text, and deletes stored
 * entries one id at a time.
 */
package com.tellerio.push.feedback;

import android.content.*;

import java.util.*;

public class FeedbackStore {
    private static final FeedbackStore instance = new FeedbackStore();

    public static FeedbackStore getInstance() {
        return instance;
    }

    public ArrayList<String> loadFeedback(Context context) {
        // The list is flat: an even index holds a message id, and the next index holds its text.
        ArrayList<String> pairs = new ArrayList<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("push_feedback", Context.MODE_PRIVATE).getAll().entrySet()) {
            pairs.add(entry.getKey());
            // The cast expects every stored value to be a String; any other type throws
            // ClassCastException.
            pairs.add((String) entry.getValue());
        }
        return pairs;
    }

    public void removeFeedback(Context context, String msgId) {
        context.getSharedPreferences("push_feedback", Context.MODE_PRIVATE).edit().remove(msgId).apply();
    }
}
