package com.renvozo.business.ads.analytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvozo.business.ads.analytics.common.report.BatchReportThread;
import com.renvozo.business.ads.analytics.common.report.RealtimeReportThread;
import com.renvozo.grace.http.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the collector, report and cloud-schema servers on 127.0.0.1; the grace client's
 * redirect sends the code's fixed URLs here. Each request is queued as "METHOD path" plus body.
 */
final class Loopback implements AutoCloseable {
    /**
     * One recorded request: line is the method and the URI path without any query, and body holds
     * the raw request bytes.
     */
    static final class Hit {
        final String line;
        final byte[] body;

        Hit(String line, byte[] body) {
            this.line = line;
            this.body = body;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    final BlockingQueue<Hit> hits = new LinkedBlockingQueue<>();
    final String base;
    /**
     * volatile because the server's handler thread reads status and reply while the test thread
     * writes them.
     */
    volatile int status = 200;
    volatile String reply = "TRUE";
    private final HttpServer server;

    Loopback() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The answer is fixed before the hit is queued, so a test that changes reply or status
            // after seeing the hit cannot change the answer to that request.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            int code = status;
            hits.add(new Hit(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    exchange.getRequestBody().readAllBytes()));
            // An empty reply gives a length of 0, which this HttpServer sends as a chunked
            // response with no data.
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Built from the port actually bound, since 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpClient.setRedirectHost(base);
    }

    /** On Wi-Fi, inits analytics as GlobalAdConfig does, with server reports to base + "/report", and waits for the report threads. */
    Application initAnalytics() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The same connected Wi-Fi info is set both as the active network and in the Wi-Fi slot,
        // so analytics sees Wi-Fi whichever way it queries.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        AdAnalytics.init(app, "app-key", "pw", "pk", "chan", "4.12.0", base + "/report", false, false);
        // Retried every 10 ms until both the realtime and batch report threads accept a post, and
        // only then is the app returned.
        while (!RealtimeReportThread.getInstance().postDelayed(null, 0) || !BatchReportThread.getInstance().postDelayed(null, 0)) {
            Thread.sleep(10);
        }
        return app;
    }

    /** The next request whose line starts with prefix; others are skipped. */
    Hit next(String prefix) throws InterruptedException {
        // Each poll waits up to 10 s for the next request. Hits that don't match are removed and
        // cannot be seen by a later next(). The error is thrown once a 10 s wait passes with no
        // request at all.
        for (Hit hit; (hit = hits.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (hit.line.startsWith(prefix)) {
                return hit;
            }
        }
        throw new AssertionError("no request " + prefix);
    }

    @Override
    public void close() {
        // Clears the redirect set in the constructor, then stops the server at once.
        HttpClient.setRedirectHost(null);
        server.stop(0);
    }
}
