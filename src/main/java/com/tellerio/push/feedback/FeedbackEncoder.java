/*
 * Encodes text as UTF-8 Base64 on a single line, since NO_WRAP adds no line breaks; "hi" gives
 * "aGk=".
 */
package com.tellerio.push.feedback;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class FeedbackEncoder {

    public static String encode(String payload) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
