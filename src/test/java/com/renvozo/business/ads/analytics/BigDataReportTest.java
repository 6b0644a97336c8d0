/*
 * Drives ad analytics end to end under Robolectric. setUp starts a Loopback collector and
 * initialises analytics against it. Each test logs an event through the public reporting calls,
 * and server.next waits for the matching POST, whose body is decoded with the Avro schema. The
 * tests cover the mapping from request data type to load type, the state left by initialisation,
 * single events, a retry of failed posts through the batch path, and SDK clicks. The collector is
 * closed after every test.
 */
package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.analytics.bigdata.AbsRequest;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.analytics.common.report.BatchReportThread;
import com.renvozo.business.ads.analytics.common.report.RealtimeReportThread;
import com.renvozo.business.ads.analytics.server.ServerConfig;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.library.application.BaseApplication;

import org.apache.avro.generic.GenericRecord;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BigDataReportTest {
    /**
     * A per-test collector; the tests read its base URL and received requests and set its status
     * code.
     */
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

    /**
     * Builds load params whose UUId comes back as ad_join_id in the reported record.
     */
    private static SyncLoadParams params(String joinId) {
        SyncLoadParams params = new SyncLoadParams();
        params.setAdPositionId("pos-1");
        params.setDspName("toutiao");
        params.setUUId(joinId);
        params.setDataType(1);
        return params;
    }

    private static com.renvozo.business.ads.core.dsp.AbsRequest request(int dataType) {
        // A minimal request: page type "1", network "toutiao", sale type "share", and
        // createRequest returns the same object.
        com.renvozo.business.ads.core.dsp.AbsRequest request = new com.renvozo.business.ads.core.dsp.AbsRequest() {
            @Override
            public String getPageTypeDefault() {
                return "1";
            }

            @Override
            public String getAdNetworkIdDefault() {
                return "toutiao";
            }

            @Override
            public String getSaleTypeDefault() {
                return "share";
            }

            @Override
            public com.renvozo.business.ads.core.dsp.AbsRequest createRequest() {
                return this;
            }
        };
        request.setDataType(dataType);
        return request;
    }

    @Test
    public void cacheTypeFollowsRequestDataType() {
        // Data type 1 maps to "realtime", 2 to "cache_Normal", and a type with no mapping, such as
        // 4, to null.
        assertEquals("realtime", AdAnalytics.getCacheType(request(1)));
        assertEquals("cache_Normal", AdAnalytics.getCacheType(request(2)));
        assertNull(AdAnalytics.getCacheType(request(4)));
    }

    @Test
    public void initSetsHostKeysAndStartsReportThreads() {
        // Initialisation points the report host at the collector's /report path.
        assertEquals(server.base + "/report", ServerConfig.host);
        assertEquals("app-key", MtbAnalyticConstants.getAppKey());
        assertEquals("4.12.0", MtbAnalyticConstants.getSdkVersion());
        assertFalse(AbsRequest.forTestEnvironment);
        assertEquals("mtb-thread-rt-report", RealtimeReportThread.getInstance().getName());
        // Both report threads must be running for the events in the later tests to be posted.
        assertTrue(RealtimeReportThread.getInstance().isAlive() && BatchReportThread.getInstance().isAlive());
    }

    @Test
    public void adEventReachesCollectorAsAvro() throws Exception {
        AdAnalytics.logAdFailed(params("join-1"), 31001);
        GenericRecord r = AvroEncoderTest.decode(server.next("POST /plain").body);
        assertEquals("ad_failed", r.get("ad_action").toString());
        // The record takes error_code from the call and the position, join id and network from the
        // params. The params' data type 1 yields ad_load_type "realtime".
        assertEquals(31001, r.get("error_code"));
        assertEquals("pos-1", r.get("ad_position_id").toString());
        assertEquals("join-1", r.get("ad_join_id").toString());
        assertEquals("toutiao", r.get("ad_network_id").toString());
        assertEquals("realtime", r.get("ad_load_type").toString());
        assertEquals("app-key", r.get("app_key").toString());
        assertEquals("WIFI", r.get("network").toString());
    }

    @Test
    public void launchWithAdsOnIsReportedOn() throws Exception {
        AdAnalytics.logLaunch(1, 2.5);
        GenericRecord r = AvroEncoderTest.decode(server.next("POST /plain").body);
        assertEquals("launch", r.get("ad_action").toString());
        assertTrue(r.get("event_params").toString().contains("ad_sdk_status=on"));
    }

    @Test
    public void failedPostsArePersistedAndSentByTheNextBatch() throws Exception {
        // While the collector answers 500, the test consumes three POSTs of the same event before
        // it expects the event to be persisted.
        server.status = 500;
        AdAnalytics.logAdFailed(params("join-2"), 21012);
        for (int i = 0; i < 3; i++) {
            server.next("POST /plain");
        }
        Thread.sleep(300);  // persisted after the third failure
        server.status = 200;
        // Before the batch path is expected to send, clearCache is called and the shadow clock is
        // moved 61 s ahead. The next POST must then carry the persisted event with its join id and
        // error code.
        AdAnalytics.clearCache();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        GenericRecord r = AvroEncoderTest.decode(server.next("POST /plain").body);
        assertEquals("join-2", r.get("ad_join_id").toString());
        assertEquals(21012, r.get("error_code"));
    }

    @Test
    public void sdkClickIsReportedAsShareClick() throws Exception {
        com.renvozo.business.ads.core.dsp.AbsRequest request = request(2);
        request.setPageId("page-9");
        // Here the request's data type 2 decides ad_load_type "cache_Normal", even though the
        // params carry data type 1. sale_type comes from the request's default.
        SdkReporter.uploadAdClick("toutiao", request, params("join-3"));
        GenericRecord r = AvroEncoderTest.decode(server.next("POST /plain").body);
        assertEquals("click", r.get("ad_action").toString());
        assertEquals("8", r.get("ad_type").toString());
        assertEquals("share", r.get("sale_type").toString());
        assertEquals("page-9", r.get("page_id").toString());
        assertEquals("cache_Normal", r.get("ad_load_type").toString());
        // One click gives action_times 1.
        assertEquals(1, r.get("action_times"));
    }
}
