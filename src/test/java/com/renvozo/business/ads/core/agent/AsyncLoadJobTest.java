/*
 * Runs the async load of ad indexes, ad data and materials end to end against AdServerStandIn.
 * openPosition fetches settings that open a position, asyncLoad queues a reply and keeps calling
 * fetchAsyncLoad until the server counts a new request, and the test then reads back the stored
 * AdIdx rows, the AdData and the disk-cached image. The test opens the position's settings before
 * any async load. The JSON builders idx, data and reply are public and static, so SyncLoadJobTest
 * uses them for its own replies and cache setup.
 */
package com.renvozo.business.ads.core.agent;

import static com.renvozo.business.ads.core.AdServerStandIn.ASYNC_LOAD;
import static com.renvozo.business.ads.core.AdServerStandIn.SETTINGS;
import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.asyncload.AsyncLoadManager;
import com.renvozo.business.ads.core.agent.settings.SettingsManager;
import com.renvozo.business.ads.core.db.AdData;
import com.renvozo.business.ads.core.db.AdDataManager;
import com.renvozo.business.ads.core.db.AdIdx;
import com.renvozo.business.ads.core.db.AdIdxDao;
import com.renvozo.business.ads.utils.lru.LruCacheManager;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AsyncLoadJobTest {

    /** An ad_idx entry valid now; flags is the extra JSON fields. */
    public static String idx(String ad, String flags) {
        // flags is spliced in just before the closing brace, so it must start with a comma;
        // idx("ad2", "") gives an entry with only ad_id "ad2", idea_id "iad2" and expiration_time.
        return "{\"ad_id\":\"" + ad + "\",\"idea_id\":\"i" + ad + "\",\"expiration_time\":4102444800" + flags + "}";
    }

    /** An ad_data entry to save, with one image element. */
    public static String data(String ad, String imageUrl) {
        // idea_id is "i" + ad here as in idx, so the entry built by data("ad1", ...) is the one
        // getAdData(position, "ad1", "iad1") looks up.
        return "{\"ad_id\":\"" + ad + "\",\"idea_id\":\"i" + ad + "\",\"event_type\":1,\"render_info\":{\"elements\":"
                + "[{\"element_type\":2,\"resource\":\"" + imageUrl + "\"}]}}";
    }

    /**
     * adIdx and adData go into their arrays as they are, so the caller joins several entries with
     * commas, as the test does for ad1 to ad3.
     */
    public static String reply(String position, String adIdx, String adData) {
        return "{\"setting_uptime\":\"0\",\"position_list\":[{\"position_id\":\"" + position + "\",\"ad_idx\":["
                + adIdx + "],\"ad_data\":[" + adData + "]}]}";
    }

    /** Fetches settings that open the position and let its materials preload off Wi-Fi. */
    public static void openPosition(AdServerStandIn server, String position) throws InterruptedException {
        // nanoTime gives an uptime that no earlier fetch in this JVM used, so the wait below ends
        // only once this reply has been parsed and not an older one.
        long uptime = System.nanoTime();
        server.reply(SETTINGS, 200, "{\"setting_uptime\":" + uptime + ",\"preload_not_wifi\":true,"
                + "\"ad_settings\":[{\"positionid\":\"" + position + "\"}]}");
        // The fetch is repeated inside the wait, so a call that sends nothing is simply tried
        // again until the bean carries this uptime.
        await(() -> {
            SettingsManager.fetchOnColdStart();
            return SettingsManager.getSettingsBean().setting_uptime == uptime;
        });
    }

    /** Runs one async load against the reply handed to the stand-in and returns the form it sent. */
    public static Map<String, String> asyncLoad(AdServerStandIn server, String reply) throws InterruptedException {
        server.reply(ASYNC_LOAD, 200, reply);
        // The count is taken before polling, so the wait ends on a request sent after the reply
        // was queued, and last() then returns that request's form.
        long sent = server.count(ASYNC_LOAD);
        await(() -> {
            AsyncLoadManager.fetchAsyncLoad("");
            return server.count(ASYNC_LOAD) > sent;
        });
        return server.last(ASYNC_LOAD);
    }

    /**
     * Gives "orderId:mainKey" for each row of the position in getAll() order, e.g.
     * "0:a1ad1iad1default"; rows of other positions are skipped.
     */
    private static List<String> rows(String position) {
        List<String> keys = new ArrayList<>();
        for (AdIdx row : AdIdxDao.getAll()) {
            if (position.equals(row.getPositionId())) {
                keys.add(row.getOrderId() + ":" + row.getMainKey());
            }
        }
        return keys;
    }

    @Test
    public void storesIndexDataAndMaterialsThenDropsWhatTheNextReplyLeavesOut() throws Exception {
        AdServerStandIn server = AdServerStandIn.startSdk();
        openPosition(server, "a1");
        String image = server.material("a1.png", new byte[]{1, 2, 3});
        // ad3 is an SDK candidate without a priority list: its prefetch is skipped.
        asyncLoad(server, reply("a1", idx("ad1", ",\"is_cache_data\":1,\"is_cache_materials\":1") + ","
                + idx("ad2", "") + "," + idx("ad3", ",\"is_sdk\":1"), data("ad1", image)));
        // Both the data row and the image in the "default" disk cache are written in the
        // background, so the test waits for both before reading them.
        await(() -> AdDataManager.getAdData("a1", "ad1", "iad1") != null
                && LruCacheManager.getDiskCache(GlobalAdConfig.getApplication(), "default").get(image) != null);
        // Order ids follow the reply's order, and the main key joins position, ad id, idea id and
        // "default"; ad3 still gets an index row although its prefetch is skipped.
        assertEquals(List.of("0:a1ad1iad1default", "1:a1ad2iad2default", "2:a1ad3iad3default"), rows("a1"));
        AdData stored = AdDataManager.getAdData("a1", "ad1", "iad1");
        assertEquals("a1ad1iad1default", stored.getMainKey());
        assertEquals(image + ", ,", stored.getAdMaterialList());
        assertTrue(stored.getAdDataJson().contains(image));

        // event_type 3 for ad1 goes with an index that lists only ad2.
        String delete = "{\"ad_id\":\"ad1\",\"idea_id\":\"iad1\",\"event_type\":3}";
        Map<String, String> form = asyncLoad(server, reply("a1", idx("ad2", ""), delete));
        // The second request reports the cached ad1 in its ad_idx field as "a1:ad1:iad1:default;";
        // the whole field is the failure message.
        assertTrue(form.get("ad_idx"), form.get("ad_idx").contains("a1:ad1:iad1:default;"));
        assertNotNull(form.get("ad_join_id"));
        // After this reply ad1's data and index row are gone and ad2's row moves to order 0.
        await(() -> AdDataManager.getAdData("a1", "ad1", "iad1") == null
                && rows("a1").equals(List.of("0:a1ad2iad2default")));
    }
}
