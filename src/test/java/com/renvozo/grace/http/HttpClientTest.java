/*
 * Runs HttpClient against an in-process HttpServer bound to a free loopback port. The handler
 * stores method, URI and body in seen and answers every request with the same JSON body under the
 * status currently held in status. The asynchronous tests go through enqueue with a callback that
 * appends to result and counts down done, and await blocks on that latch. The redirect test uses
 * the blocking execute instead.
 */
package com.renvozo.grace.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.grace.http.json.JsonCallback;
import com.renvozo.grace.http.response.TextResponseCallback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's thread and read on the test thread, so it is volatile.
     */
    private volatile String seen;
    /**
     * Defaults to 200, and a test can change it before it sends its request.
     */
    private volatile int status = 200;
    private final StringBuilder result = new StringBuilder();
    /**
     * Counts down once, so only the first callback's outcome is waited for.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = "{\"msg\":\"hi\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // The redirect host is static state on HttpClient, so clearing it keeps a later test from
        // being sent to this stopped server.
        HttpClient.setRedirectHost(null);
        server.stop(0);
    }

    /**
     * Both paths count down done exactly once, and a failure records the request URL so the test
     * can tell which request failed.
     */
    private TextResponseCallback textCallback() {
        return new TextResponseCallback() {
            @Override
            public void onResponse(int code, Map<String, List<String>> headers, String text) {
                result.append("response ").append(code).append(' ').append(text);
                done.countDown();
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                result.append("exception ").append(request.getUrl());
                done.countDown();
            }
        };
    }

    private String await() throws InterruptedException {
        // The 10 s limit makes a lost callback fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.toString();
    }

    @Test
    public void formPostReachesServerAndSucceeds() throws Exception {
        HttpClient.getInstance().enqueue(new HttpRequest("POST", base + "/api").addForm("a", "1").addForm("b", "x y"), textCallback());
        assertEquals("response 200 {\"msg\":\"hi\"}", await());
        // Fields are joined with & in the order added, and the space is encoded as %20: "x y"
        // becomes "x%20y".
        assertEquals("POST /api a=1&b=x%20y", seen);
    }

    @Test
    public void httpErrorStatusGoesToOnResponseWithItsCode() throws Exception {
        // A 500 reply still goes to onResponse, with the body parsed as JSON, giving "json 500
        // hi".
        status = 500;
        HttpClient.getInstance().enqueue(new HttpRequest("GET", base + "/schema.json"), new JsonCallback() {
            @Override
            public void onResponse(int code, Map<String, List<String>> headers, JSONObject json) {
                result.append("json ").append(code).append(' ').append(json.optString("msg"));
                done.countDown();
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                result.append("exception");
                done.countDown();
            }
        });
        assertEquals("json 500 hi", await());
    }

    @Test
    public void closedPortGoesToOnException() throws Exception {
        int port;
        // The socket is bound and then closed at once, so the port is free and nothing listens on
        // it, and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        HttpClient.getInstance().enqueue(new HttpRequest("GET", "http://127.0.0.1:" + port + "/x"), textCallback());
        assertEquals("exception http://127.0.0.1:" + port + "/x", await());
    }

    @Test
    public void redirectSendsFixedHttpsUrlToLoopback() throws Exception {
        // Requests are sent to base in place of their own scheme and host, while the path and
        // query are kept.
        HttpClient.setRedirectHost(base);
        HttpResponse response = HttpClient.getInstance().execute(
                new HttpRequest().url("https://ads-api.example/s2s/data?v=2").addForm("slotid", "7"));
        assertEquals(200, response.getCode());
        assertEquals("{\"msg\":\"hi\"}", response.getBody());
        // The request was built without a method and got a form, and the server saw it as a POST
        // with the URL-encoded form body.
        assertEquals("POST /s2s/data?v=2 slotid=7", seen);
    }
}
