/*
 * Exercises GuidSyncRequest's request path against a local HttpServer at /guid_sync. The handler
 * records each request's method and body in bodies and answers with a fixed JSON body and the
 * current status. upload builds its result string from the callback, which only works because the
 * callback runs before upload returns, so the call behaves synchronously here. The @Before and
 * @After methods point HttpClient's redirect host at the server for each test and clear it
 * afterwards.
 */
package com.renvozo.makeupcore.net;

import static org.junit.Assert.assertEquals;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.makeup.ginsight.GuidSyncRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseNetRequestTest {
    private HttpServer server;
    private final List<String> bodies = new ArrayList<>();
    /**
     * The handler reads this when each request arrives, so a test can change it before calling
     * upload.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/guid_sync", exchange -> {
            // Runs on the server's thread; it records the method and the UTF-8 body before
            // replying.
            bodies.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Sends HttpClient requests to the port this server was given.
        HttpClient.setRedirectHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        HttpClient.setRedirectHost(null);
        server.stop(0);
    }

    private String upload() {
        StringBuilder result = new StringBuilder();
        new GuidSyncRequest().upload("eyJndWlkIjoiZyJ9", new NetCallback() {
            @Override
            public void onSuccess(String json) {
                result.append("success ").append(json);
            }

            @Override
            public void onFailure() {
                result.append("failure");
            }
        });
        // Empty if the callback has not run by the time upload returns.
        return result.toString();
    }

    @Test
    public void postsTheBodyAndHandsBackTheAnswer() {
        assertEquals("success {\"ok\":1}", upload());
        // The body arrives unchanged, sent with POST.
        assertEquals("POST eyJndWlkIjoiZyJ9", bodies.get(0));
    }

    @Test
    public void httpErrorAndTransportFailureBothFail() {
        // A 500 answer, and after the server stops a failed connection, both end in onFailure.
        status = 500;
        assertEquals("failure", upload());
        server.stop(0);
        assertEquals("failure", upload());
    }
}
