/*
 * Shared helper for the hwbusinesskit tests. It starts an HttpServer on a free loopback port whose
 * handler logs each request and answers it, and url turns a path into an address on that server.
 * Because close stops the server, tests open it with try-with-resources. The static helpers build
 * a Business and a PlatformChooserHelper from inline slot JSON and pump the main looper while
 * waiting for a condition. Events turns listener callbacks into one string that tests compare
 * whole.
 */
package com.renvozo.hwbusinesskit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.helper.PlatformChooserHelper;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.utils.SingleInstanceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test support: the loopback stand-in for the company's ad server (S2S replies at /s2s/data, a PNG
 * for any other path, every request recorded), slot configs, and a listener that records events.
 */
public class HwbTestSupport implements AutoCloseable {
    /**
     * Decoded once and served as the body for every path that does not start with /s2s, for
     * example the image URLs the ad tests pass in.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    /**
     * Appended to on the server thread while tests stream over it, so a copy-on-write list avoids
     * concurrent modification.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that a reply a test sets is seen by the server thread. The default is an empty
     * JSON object.
     */
    public volatile String s2sReply = "{}";
    private final HttpServer server;

    public HwbTestSupport() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Only the path is matched, so any query string is ignored, and the prefix test also
            // matches paths such as /s2sfoo.
            byte[] body = exchange.getRequestURI().getPath().startsWith("/s2s")
                    ? s2sReply.getBytes(StandardCharsets.UTF_8) : PNG;
            // Every reply carries status 200 whatever the path.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms each, about 10 s. Each round runs the tasks queued on the main
        // looper so that callbacks posted there get delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks the condition once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A config holding the given slots (JSON objects). */
    public static Business business(String... slots) {
        // The slots are joined with commas inside {ads:[...]}. The slot strings in the tests use
        // unquoted keys and single quotes, so this parse must accept them. With no slots the list
        // is empty.
        return SingleInstanceUtil.getGson().fromJson("{ads:[" + String.join(",", slots) + "]}", Business.class);
    }

    public static PlatformChooserHelper chooser(Business business) {
        // Registers the app key "app1" under "s2s_app_id" and uses the shared HWBusinessSPConfig,
        // so recorded counts live in that singleton.
        return new PlatformChooserHelper(HWBusinessSPConfig.getInstance(),
                new MTHWBusinessConfig.Builder().setPlatformAppKey("s2s_app_id", "app1").build(), business);
    }

    /** Records each event as "name:value " in order. */
    public static class Events extends OnAdListener {
        /**
         * StringBuffer methods are synchronized, so appends from different threads do not
         * interleave inside a call.
         */
        public final StringBuffer log = new StringBuffer();

        @Override
        public void onFailed(int errorCode) {
            log.append("failed:").append(errorCode).append(' ');
        }

        @Override
        public void onLoaded(String platform) {
            log.append("loaded:").append(platform).append(' ');
        }

        @Override
        public void onShowed(AdData adData) {
            log.append("showed:").append(adData.getPlatform()).append(' ');
        }

        @Override
        public void onClick(AdData adData) {
            log.append("clicked:").append(adData.getPlatform()).append(' ');
        }

        @Override
        public void onClosed(String platform) {
            log.append("closed:").append(platform).append(' ');
        }

        @Override
        public void onRewardedCompleted() {
            log.append("rewarded ");
        }

        public boolean has(String event) {
            // Substring match: has("loaded") is true for "loaded:admob ".
            return log.indexOf(event) >= 0;
        }
    }
}
