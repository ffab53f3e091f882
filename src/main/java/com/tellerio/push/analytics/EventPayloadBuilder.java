/*
 * Turns a list of event strings into one JSON array, such as ["open","buy"].
 */
package com.tellerio.push.analytics;

import org.json.JSONArray;

import java.util.List;

final class EventPayloadBuilder {

    static String build(List<String> events) {
        return new JSONArray(events).toString();
    }
}
