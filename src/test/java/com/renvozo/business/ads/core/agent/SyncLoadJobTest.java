/*
 * Runs sync loads through AdSessionPool.runLoad with this class as the SyncLoadSessionCallback;
 * each callback adds a short outcome such as "success ad9" or "failed" to outcomes. The cache
 * helper seeds a position through the async-load helpers of AsyncLoadJobTest, so the cached and
 * fallback cases start with a stored index, ad data and disk-cached image. setUp starts a new
 * server before each test, and load checks that exactly one outcome arrives. The four tests cover
 * a fresh server reply, a cache hit with no request, a 500 with a cached fallback, and a 500 with
 * nothing cached.
 */
package com.renvozo.business.ads.core.agent;

import static com.renvozo.business.ads.core.AdServerStandIn.SYNC_LOAD;
import static com.renvozo.business.ads.core.AdServerStandIn.await;
import static com.renvozo.business.ads.core.agent.AsyncLoadJobTest.asyncLoad;
import static com.renvozo.business.ads.core.agent.AsyncLoadJobTest.data;
import static com.renvozo.business.ads.core.agent.AsyncLoadJobTest.idx;
import static com.renvozo.business.ads.core.agent.AsyncLoadJobTest.openPosition;
import static com.renvozo.business.ads.core.agent.AsyncLoadJobTest.reply;
import static org.junit.Assert.assertEquals;

import com.renvozo.business.ads.core.AdServerStandIn;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.agent.syncload.LoadOption;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAd;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.db.AdDataManager;
import com.renvozo.business.ads.utils.lru.LruCacheManager;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SyncLoadJobTest implements SyncLoadSessionCallback {
    /**
     * A copy-on-write list lets the test thread read outcomes while a callback appends, whichever
     * thread the callbacks run on.
     */
    private final List<String> outcomes = new CopyOnWriteArrayList<>();
    private AdServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.startSdk();
    }

    /** Loads one ad for the position and returns its one outcome. */
    private String load(String position) throws InterruptedException {
        AdSessionPool.runLoad(position, new SyncLoadSession(new LoadOption(position, false, true, 0, 0, 0), this, null));
        await(() -> !outcomes.isEmpty());
        // The extra wait gives a second callback time to arrive, so the size check catches an ad
        // reported twice.
        Thread.sleep(300);
        assertEquals(1, outcomes.size());
        return outcomes.get(0);
    }

    /** Stores an index and cached ad for the position through an async load. */
    private void cache(String position, String adIdx, String ad) throws InterruptedException {
        // Each position gets its own material name, e.g. "y2.png", so cache checks of one test do
        // not match another's image.
        String image = server.material(position + ".png", new byte[]{4});
        openPosition(server, position);
        asyncLoad(server, reply(position, adIdx, data(ad, image)));
        // The idea id is "i" + ad, as data() writes it.
        await(() -> AdDataManager.getAdData(position, ad, "i" + ad) != null
                && LruCacheManager.getDiskCache(GlobalAdConfig.getApplication(), "default").get(image) != null);
    }

    @Test
    public void freshReplyIsShownOnceItsMaterialIsCached() throws Exception {
        String image = server.material("y1.png", new byte[]{5});
        // Unlike the async reply, ad_idx and ad_data here are single objects, not arrays.
        server.reply(SYNC_LOAD, 200, "{\"setting_uptime\":\"0\",\"ad_position_id\":\"y1\",\"act_type\":1,\"ad_idx\":" + idx("ad9", "")
                + ",\"ad_data\":" + data("ad9", image) + "}");
        assertEquals("success ad9", load("y1"));
        assertEquals("y1", server.last(SYNC_LOAD).get("position"));
        // No cache exists for y1, so the request says "0" for is_local_cached.
        assertEquals("0", server.last(SYNC_LOAD).get("is_local_cached"));
    }

    @Test
    public void cachedAdIsShownWithoutAskingTheServer() throws Exception {
        // ad7 is flagged to cache both its data and its materials.
        cache("y2", idx("ad7", ",\"is_cache_data\":1,\"is_cache_materials\":1"), "ad7");
        long asked = server.count(SYNC_LOAD);
        assertEquals("success ad7", load("y2"));
        // An unchanged count shows the ad came from the cache with no request.
        assertEquals(asked, server.count(SYNC_LOAD));
    }

    @Test
    public void serverErrorFallsBackToTheCachedFallbackAd() throws Exception {
        // ad5 is flagged is_request and ad6 is the cached fallback; only ad6's data is stored.
        cache("y3", idx("ad5", ",\"is_request\":1") + ","
                + idx("ad6", ",\"is_fallback\":1,\"is_cache_data\":1,\"is_cache_materials\":1"), "ad6");
        server.reply(SYNC_LOAD, 500, "busy");
        assertEquals("success ad6", load("y3"));
    }

    @Test
    public void serverErrorWithoutFallbackFails() throws Exception {
        server.reply(SYNC_LOAD, 500, "busy");
        // y4 has no cached index or data, so the 500 leaves nothing to show.
        assertEquals("failed", load("y4"));
    }

    @Override
    public void onAdLoadSuccess(SyncLoadParams params, AdDataBean response) {
        outcomes.add("success " + response.ad_id);
    }

    @Override
    public void onCpmCacheHitSuccess(SyncLoadParams params, int saveClickTime, String optimizeTime, String duplicated,
            MtbClickCallback clickCallback, ICpmListener cpmListener) {
        outcomes.add("cpm cache");
    }

    @Override
    public void onCustomAd(SyncLoadParams params) {
        outcomes.add("custom");
    }

    /**
     * Records nothing, so starting a network load is not counted as an outcome.
     */
    @Override
    public void onStartToLoadNetAd(SyncLoadParams params) {
    }

    @Override
    public void onLoadCpmSuccess(SyncLoadParams params, CpmAd cpmAd, String anyCacheAdJoinId) {
        outcomes.add("cpm");
    }

    @Override
    public void onLoadFailed(SyncLoadParams params, boolean isActualRenderFailed) {
        outcomes.add("failed");
    }

    @Override
    public void onCpmRenderFailed(SyncLoadParams params) {
        outcomes.add("cpm render failed");
    }
}
