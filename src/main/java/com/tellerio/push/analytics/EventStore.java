/*
 * Reads the events stored in the "analytics_events" preferences, sorted by key, and remembers
 * which keys it returned so that markUploaded(context, true) removes only those keys. loadEvents
 * must run first, because the removal uses the key set from the latest load.
 */
package com.tellerio.push.analytics;

import android.content.*;

import java.util.*;

/** Events waiting for upload, in key order. */
public class EventStore {
    private static final EventStore instance = new EventStore();

    private Set<String> loadedKeys;

    public static EventStore getInstance() {
        return instance;
    }

    public List<String> loadEvents(Context context) {
        // TreeMap compares keys as strings, so "10" sorts before "2".
        TreeMap<String, String> events = new TreeMap<>((Map<String, String>) context.getSharedPreferences("analytics_events", Context.MODE_PRIVATE).getAll());
        // The key set comes from this copy, so events saved after the load are not removed.
        loadedKeys = events.keySet();
        return new ArrayList<>(events.values());
    }

    public void markUploaded(Context context, boolean remove) {
        if (remove) {
            SharedPreferences.Editor editor = context.getSharedPreferences("analytics_events", Context.MODE_PRIVATE).edit();
            for (String key : loadedKeys) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    public void markFailed(Context context) {
        // The events stay for a later run.
    }
}
