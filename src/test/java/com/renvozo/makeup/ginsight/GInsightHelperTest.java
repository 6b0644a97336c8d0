/*
 * Tests GInsightHelper's guid upload against a JDK HttpServer on a free loopback port. serve
 * registers a /guid_sync handler that queues each request body and replies with the chosen status
 * and no body, then points HttpClient at the server. The upload runs off the test thread, so tests
 * read bodies from a blocking queue with a timeout and poll getLastUploadTime. tearDown restores
 * the redirect host from the grace.redirect system property and stops the server.
 */
package com.renvozo.makeup.ginsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.renvozo.grace.http.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GInsightHelperTest {
    private HttpServer server;
    private final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);

    private void serve(int status) throws Exception {
        // Port 0 lets the operating system choose a free port, which is read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/guid_sync", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A response length of -1 tells HttpExchange to send no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        HttpClient.setRedirectHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        HttpClient.setRedirectHost(System.getProperty("grace.redirect"));
        server.stop(0);
    }

    /**
     * Polls up to 50 × 50 ms = 2.5 s for a non-zero time and then returns the last value. A 0
     * after the wait means no time was recorded.
     */
    private static long waitForUploadTime() throws InterruptedException {
        for (int i = 0; i < 50 && GInsightHelper.getLastUploadTime() == 0; i++) {
            Thread.sleep(50);
        }
        return GInsightHelper.getLastUploadTime();
    }

    @Test
    public void uploadSendsTheGuidAsBase64JsonAndRecordsTheTime() throws Exception {
        serve(200);
        GInsightHelper.saveGuid("guid-1");
        GInsightHelper.uploadGuid();
        String body = bodies.poll(5, TimeUnit.SECONDS);
        // The body is Base64 of a JSON object, so it is decoded before parsing; app_id is expected
        // to be 1.
        JSONObject json = new JSONObject(new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("guid-1", json.getString("guid"));
        assertEquals(1, json.getInt("app_id"));
        assertTrue(waitForUploadTime() > 0);
    }

    @Test
    public void aFailedUploadRecordsNothing() throws Exception {
        serve(500);
        GInsightHelper.saveGuid("guid-1");
        GInsightHelper.uploadGuid();
        // A request is still sent on status 500; only the upload time stays unrecorded.
        assertTrue(bodies.poll(5, TimeUnit.SECONDS) != null);
        assertEquals(0, waitForUploadTime());
    }

    @Test
    public void nothingIsSentBeforeAGuidIsSaved() throws Exception {
        serve(200);
        GInsightHelper.uploadGuid();
        // With no guid saved, no request may arrive within 500 ms.
        assertEquals(null, bodies.poll(500, TimeUnit.MILLISECONDS));
    }
}
