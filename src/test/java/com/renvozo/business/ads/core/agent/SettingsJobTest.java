/*
 * Covers the settings fetch. fetch queues a full settings reply and keeps calling
 * SettingsManager.fetchOnColdStart until the bean carries the new setting_uptime; fetchFails
 * queues an error reply and waits only for the request to reach the server. setUp starts the SDK
 * and the server again before each test, and both helpers use the server field. The first test
 * checks how SettingsManager answers queries from the saved reply, the second that failures keep
 * the cached bean and let a later fetch through.
 */
package com.renvozo.business.ads.core.agent;

import static com.renvozo.business.ads.core.AdServerStandIn.SETTINGS;
import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.agent.settings.SettingsPreference;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingsJobTest {
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.startSdk();
    }

    private void fetch(long uptime) throws InterruptedException {
        // One position "s1" with carousel_num 2, one SDK "admob", a block_dplink entry for key
        // "2", a 1.5 splash delay and gps_open.
        server.reply(SETTINGS, 200, "{\"setting_uptime\":" + uptime + ",\"ad_settings\":[{\"positionid\":\"s1\","
                + "\"carousel_num\":2}],\"sdk_list\":[\"admob\"],\"block_dplink\":{\"2\":{\"time\":2500,\"type\":1,"
                + "\"freq\":1}},\"splash_delay\":1.5,\"gps_open\":true}");
        await(() -> {
            SettingsManager.fetchOnColdStart();
            return SettingsManager.getSettingsBean().setting_uptime == uptime;
        });
    }

    /** Fails on a request that gets no new settings, then checks that the next fetch still goes out. */
    private void fetchFails(int code, String body) throws InterruptedException {
        server.reply(SETTINGS, code, body);
        // The wait ends on the next request the server counts, since a failed reply leaves no new
        // state in the bean to wait for.
        long sent = server.count(SETTINGS);
        await(() -> {
            SettingsManager.fetchOnColdStart();
            return server.count(SETTINGS) > sent;
        });
    }

    @Test
    public void fetchSavesSettingsAndQueriesAnswerFromThem() throws Exception {
        long uptime = System.nanoTime();
        fetch(uptime);
        assertNotNull(server.last(SETTINGS).get("ad_join_id"));
        // The cache string saved in SettingsPreference parses back to the same uptime, so the
        // reply was stored, not only held in memory.
        assertEquals(uptime, SettingsPreference.parseSettingsBean(SettingsPreference.getInstance().getCacheString()).setting_uptime);
        assertTrue(SettingsManager.isAdOpen("s1"));
        assertFalse(SettingsManager.isAdOpen("s9"));
        assertEquals(2, SettingsManager.getCarouselNum("s1"));
        // "s9" is not in the reply and gets 3.
        assertEquals(3, SettingsManager.getCarouselNum("s9"));
        assertTrue(SettingsManager.isCanInit("admob"));
        assertFalse(SettingsManager.isCanInit("gdt"));
        // The reply gave 2500 for key "2" and the test expects 3000; the unlisted key "5" also
        // yields 3000.
        assertEquals(3000, SettingsManager.getBlockDplinkTime("2"));
        assertEquals(1, SettingsManager.getBlockDplinkType("2"));
        assertTrue(SettingsManager.isAlwaysIntercept("2"));
        assertEquals(3000, SettingsManager.getBlockDplinkTime("5"));
        assertEquals(1.5, SettingsManager.getStartUpDelayTime(), 0);
        assertTrue(SettingsManager.isGpsOpen());
    }

    @Test
    public void errorRepliesKeepTheCachedSettingsAndDoNotBlockLaterFetches() throws Exception {
        long uptime = System.nanoTime();
        fetch(uptime);
        // An error code in a 200 body, a 500, a non-JSON 200 and another 500, each followed by a
        // request that still goes out.
        fetchFails(200, "{\"error_code\":10001}");
        fetchFails(500, "busy");
        fetchFails(200, "busy");
        fetchFails(500, "busy");
        assertEquals(uptime, SettingsManager.getSettingsBean().setting_uptime);
        // A newer uptime is fetched after the failures, which shows fetches are not blocked.
        fetch(uptime + 1);
    }
}
