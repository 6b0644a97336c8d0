/*
 * Runs DownloadService end to end against a local HttpServer that serves a three-byte file.
 * HttpClient is pointed at that server; startDownload queues a service intent, and the test builds
 * and starts the service from it. It then polls up to 100 times, 50 ms apart, for a started
 * activity, which must be an ACTION_VIEW with a content URI while the file on disk holds all three
 * bytes. The finally block restores the redirect host from the grace.redirect property and stops
 * the server.
 */
package com.renvozo.makeup.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renvozo.grace.http.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void downloadsTheFileAndOpensIt() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The declared length of 3 matches the body written.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("apk".getBytes());
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpClient.setRedirectHost(host);
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "download");
        try {
            DownloadService.startDownload(app, host + "/app.apk", dir.getPath());
            Intent start = shadowOf(app).getNextStartedService();
            // startDownload only queues the intent, so the service is created and given a start
            // command by hand.
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            Intent open = null;
            for (int i = 0; i < 100 && open == null; i++) {
                Thread.sleep(50);
                open = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("content", open.getData().getScheme());
            assertTrue(new File(dir, "app.apk").length() == 3);
        } finally {
            HttpClient.setRedirectHost(System.getProperty("grace.redirect"));
            server.stop(0);
        }
    }
}
