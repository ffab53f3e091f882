/*
 * Tests AnalyticsUploader against a local HttpServer that records each request as its URI, a space
 * and its body, and replies with the status the test sets. Every https URL is rewritten to http
 * and sent through an HTTP proxy pointing at that server, so the recorded URI is the full http
 * URL. Each run ends by posting a message to the paused main looper, and the tests wait for that
 * message.
 */
package com.tellerio.push.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploaderTest {
    /**
     * The trailing space separates the URI from the body in each recorded post.
     */
    private static final String EVENTS = "http://t.push.example/p ", FEEDBACK = "http://api.push.example/api/push_gather ";
    /**
     * A Vector is used because the server's handler threads add posts while the test thread reads
     * them.
     */
    private final List<String> posts = new Vector<>();
    /**
     * Volatile, because the test thread sets it and the server thread reads it.
     */
    private volatile int status = 200;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences events = context.getSharedPreferences("analytics_events", 0);
    private final SharedPreferences feedback = context.getSharedPreferences("push_feedback", 0);
    private final ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
    /**
     * Static, because the stream handler factory can be set only once per JVM, while startServer
     * points this field at a new server for each test.
     */
    private static Proxy server;

    static { // https goes as plain HTTP to the server
        // Returning null for other protocols keeps the JVM's default handlers.
        URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new URLStreamHandler() {
            protected URLConnection openConnection(URL url) throws java.io.IOException {
                // substring(5) drops "https" and keeps "://host/path", so the result is the same
                // URL with http.
                return new URL("http" + url.toString().substring(5)).openConnection(server);
            }
        } : null);
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            posts.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        http.start();
        server = new Proxy(Proxy.Type.HTTP, http.getAddress());
    }

    private void finishRun() { // waits for the worker's closing message
        // poll blocks for up to 10 seconds until a message arrives, and idle then runs it.
        main.poll(10_000);
        main.idle();
    }

    @Test
    public void uploadEventsPostsThemAsOneArrayAndRemovesThem() {
        // Keys "1" and "2" put "open" before "buy" in the posted array.
        events.edit().putString("1", "open").putString("2", "buy").commit();
        AnalyticsUploader.uploadEvents(context);
        finishRun();
        assertEquals(List.of(EVENTS + "[\"open\",\"buy\"]"), posts);
        assertEquals(0, events.getAll().size());
    }

    @Test
    public void uploadFeedbackPostsEachPairButAnEmptyOneAndRemovesIt() {
        // The empty text for m2 is never posted and stays stored, while "hi" is posted as "aGk=".
        feedback.edit().putString("m1", "hi").putString("m2", "").commit();
        AnalyticsUploader.uploadFeedback(context);
        finishRun();
        assertEquals(List.of(FEEDBACK + "aGk="), posts);
        assertEquals(Map.of("m2", ""), feedback.getAll());
    }

    @Test
    public void withoutNetworkNoRunStarts() {
        // With no active network, PushService.isUploadAllowed returns false.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AnalyticsUploader.uploadEvents(context);
        main.poll(1000); // a run would end with a message
        assertTrue(main.isIdle());
    }

    @Test
    public void failedPostsKeepDataAndOneRunGoesAtATime() {
        // A 500 response is outside 2xx, so both uploads fail and the stored data remains.
        status = 500;
        events.edit().putString("1", "open").commit();
        feedback.edit().putString("m1", "hi").commit();
        AnalyticsUploader.uploadEvents(context);
        // A second call while a run is active starts nothing, which leaves only one post for each
        // kind.
        AnalyticsUploader.uploadEvents(context);
        finishRun();
        AnalyticsUploader.uploadFeedback(context);
        AnalyticsUploader.uploadFeedback(context);
        finishRun();
        assertEquals(List.of(EVENTS + "[\"open\"]", FEEDBACK + "aGk="), posts);
        assertEquals(1, events.getAll().size());
        assertEquals(1, feedback.getAll().size());
        // Once the earlier run has finished, a new call posts again, which gives a third post.
        AnalyticsUploader.uploadEvents(context);
        finishRun();
        assertEquals(3, posts.size());
    }
}
