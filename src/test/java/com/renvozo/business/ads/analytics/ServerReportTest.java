/*
 * Checks that analytics events reach the report host given at init as one JSON array in a single
 * POST. Each test gets a fresh Loopback with analytics started on Wi-Fi. The test logs a settings
 * request and a DSP report, then moves the Robolectric clock so the batch goes out.
 */
package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertEquals;

import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.server.ServerConfig;
import com.renvozo.library.application.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ServerReportTest {
    private Loopback server;

    @Before
    public void setUp() throws Exception {
        server = new Loopback();
        server.initAnalytics();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void serverEventsReachInitHostInOneBatch() throws Exception {
        // The same start time is passed to both events.
        long start = System.currentTimeMillis();
        AdAnalytics.logSettingsRequest(start, 10000, "join-s");
        AdAnalytics.report(MtbAnalyticConstants.MtbReportAdActionEnum.DSP, "gdt", start, "pos-2", 21012, null, null, null);
        Thread.sleep(500);  // both are handed over on the analytics executor
        AdAnalytics.clearCache();
        // Moves the shadow clock 61 s without waiting in real time; next() then waits up to 10 s
        // for the POST to /report.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        JSONArray batch = new JSONArray(server.next("POST /report").text());
        // Entries are keyed by ad_action, here "dsp" and "setting". The length check also catches
        // a batch where a key repeats and the map would hide one entry.
        Map<String, JSONObject> byAction = new HashMap<>();
        for (int i = 0; i < batch.length(); i++) {
            byAction.put(batch.getJSONObject(i).getString("ad_action"), batch.getJSONObject(i));
        }
        assertEquals(2, batch.length());
        assertEquals("gdt", byAction.get("dsp").getString("ad_network_id"));
        assertEquals(21012, byAction.get("dsp").getInt("code"));
        assertEquals("join-s", byAction.get("setting").getString("ad_join_id"));
        // ServerConfig.host must hold exactly the report URL that initAnalytics passed to
        // AdAnalytics.init.
        assertEquals(server.base + "/report", ServerConfig.host);
    }
}
