// Stand-in for the push SDK's service class, which no registry serves.
package com.cocos.push.service;

import android.content.Context;
import android.net.*;

import com.tellerio.push.net.UploadResponse;

import java.io.*;
import java.net.*;

public class PushService {

    public static boolean isUploadAllowed(Context context) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static UploadResponse postFeedback(String url, String body, String unused) {
        return postEvents(url, body, unused);
    }

    public static UploadResponse postEvents(String url, String body, String unused) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true); // makes it a POST
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            return new UploadResponse(connection.getResponseCode());
        } catch (IOException e) {
            return new UploadResponse(-1); // no answer came
        }
    }
}
