/*
 * Tests the server-to-server ad path against a local HTTP server from HwbTestSupport. Each test
 * sets the server's canned s2s reply, builds a Business from a JSON slot config and initialises a
 * NativeAd or InterstitialAd with it. It then checks the listener log, the disk cache and the
 * request paths the server recorded. setUp points HttpClient at the server through setRedirectHost
 * before any ad is created, and tearDown clears that host and closes the server, so each test sees
 * only its own requests.
 */
package com.renvozo.hwbusinesskit.core.s2s;

import static com.renvozo.hwbusinesskit.HwbTestSupport.await;
import static com.renvozo.hwbusinesskit.HwbTestSupport.business;
import static com.renvozo.hwbusinesskit.HwbTestSupport.chooser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.hwbusinesskit.HwbTestSupport;
import com.renvozo.hwbusinesskit.core.ad.InterstitialAd;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class S2sAdTest {
    private HwbTestSupport server;
    /**
     * One recorder per test; JUnit builds a new instance for every test, so the log starts empty
     * each time.
     */
    private final HwbTestSupport.Events events = new HwbTestSupport.Events();

    @Before
    public void setUp() throws Exception {
        server = new HwbTestSupport();
        HttpClient.setRedirectHost(server.url(""));
    }

    @After
    public void tearDown() {
        HttpClient.setRedirectHost(null);
        server.close();
    }

    /**
     * Keeps only recorded paths starting with /s2s/data and joins them with newlines, so image
     * downloads are left out and tests can count ad requests by splitting on "\n".
     */
    private String s2sRequests() {
        return server.requests.stream().filter(r -> r.startsWith("/s2s/data")).collect(Collectors.joining("\n"));
    }

    @Test
    public void serverAdOfTheSlotsTypeIsShownAndRecordedAsShowed() throws Exception {
        // The reply mixes three ad types while the slot accepts only brand, so only b1 should be
        // kept. Its image URL points back at the same server, so the image download shows up in
        // server.requests.
        server.s2sReply = "{data:[{ad_id:'i1',ad_type:'interstitial'},{ad_id:'v1',ad_type:'video'},"
                + "{ad_id:'b1',ad_type:'brand',image_url:'" + server.url("/b1.png") + "'}]}";
        Business business = business("{ad_slot_id:'s2s_brand',ad_switch:true,ad_slot_types:['brand'],platforms:[{platform:'s2s'}]}");
        NativeAd nativeAd = new NativeAd("s2s_brand");
        nativeAd.init(business.getAds().get(0), chooser(business), null);
        nativeAd.setOnAdListener(events);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdView adView = new NativeAdView(activity);
        activity.setContentView(adView);

        nativeAd.show(activity, adView);

        // The key is the prefix with the slot id appended and no separator, e.g.
        // "hw_business_s2s_ad_data" + "s2s_brand".
        String cacheKey = "hw_business_s2s_ad_data" + "s2s_brand";
        // String.valueOf turns a not-yet-written cache into "null", so the wait simply stays false
        // until the cached JSON records the ad as shown.
        await(() -> String.valueOf(DiskCacheUtil.getCachedString(false, cacheKey)).contains("\"showed\":true"));
        assertEquals("loaded:s2s showed:s2s ", events.log.toString());
        String request = s2sRequests();
        assertTrue(request, request.contains("softid=app1") && request.contains("slotid=s2s_brand")
                && request.contains("secret=") && request.contains("token="));
        // The absence of i1 proves that entries of other types were dropped before the ad data was
        // cached.
        assertFalse("other types were dropped", DiskCacheUtil.getCachedString(false, cacheKey).contains("i1"));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/b1.png")));
    }

    @Test
    public void adPastItsExpirationTimeIsNotKeptAsCache() throws Exception {
        // The only ad carries expiration_time 1000; the test expects it to be loaded but not kept
        // as cache.
        server.s2sReply = "{data:[{ad_id:'x1',ad_type:'brand',expiration_time:1000,image_url:'"
                + server.url("/x1.png") + "'}]}";
        Business business = business("{ad_slot_id:'s2s_expired',ad_switch:true,mode:1,ad_slot_types:['brand'],"
                + "platforms:[{platform:'s2s'}]}");
        NativeAd nativeAd = new NativeAd("s2s_expired");
        nativeAd.init(business.getAds().get(0), chooser(business), null);
        nativeAd.setOnAdListener(events);

        // preload only loads; a loaded event still arrives even though the ad is not kept.
        nativeAd.preload();

        await(() -> events.has("loaded"));
        assertFalse(nativeAd.hasCacheAd());
    }

    @Test
    public void emptyInterstitialReplyIsRetriedOnceWithExtraThenFails() throws Exception {
        // The reply has a code but no data array, so no ad can be taken from it.
        server.s2sReply = "{code:0}";
        Business business = business("{ad_slot_id:'s2s_inter',ad_switch:true,mode:1,ad_slot_types:['interstitial'],"
                + "platforms:[{platform:'s2s',type:'interstitial'}]}");
        InterstitialAd interstitialAd = new InterstitialAd("s2s_inter");
        interstitialAd.init(business.getAds().get(0), chooser(business), null);
        interstitialAd.setOnAdListener(events);

        interstitialAd.preload();

        await(() -> events.has("failed"));
        // Exactly one event is logged, a failure with code 1300, and no loaded event comes before
        // it.
        assertEquals("failed:1300 ", events.log.toString());
        String requests = s2sRequests();
        // Two s2s requests are expected: the first carries extra=0 and the single retry carries
        // extra=1. A third request would break this count.
        assertEquals(2, requests.split("\n").length);
        assertTrue(requests, requests.contains("extra=0") && requests.contains("extra=1"));
    }
}
