/*
 * Checks that the cloud schema fetched from /public/schema.json is cached only when the reply
 * carries a "msg" field. A reply without it leaves the "cloud_control_info" cache key empty, so
 * the next request goes out again. A reply with it is stored under that key.
 */
package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.business.ads.analytics.bigdata.CloudInfoUtil;
import com.renvozo.business.ads.analytics.common.CacheUtils;
import com.renvozo.library.application.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CloudInfoUtilTest {
    private Loopback server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void schemaIsCachedOnlyFromReplyWithMsg() throws Exception {
        server = new Loopback();
        Application app = server.initAnalytics();
        // Loopback reads reply before it queues the hit, so this first request is answered without
        // "msg" even though reply changes right after next() returns its hit.
        server.reply = "{\"status\":1}";
        CloudInfoUtil.requestCloudEntity(app);
        server.next("GET /public/schema.json");
        server.reply = "{\"status\":1,\"msg\":[\"a\"]}";
        // Nothing was cached, so a later request goes out again.
        for (int i = 0; i < 500 && CacheUtils.getString(app, "cloud_control_info", "").isEmpty(); i++) {
            CloudInfoUtil.requestCloudEntity(app);
            Thread.sleep(20);
        }
        server.next("GET /public/schema.json");
        assertTrue(CacheUtils.getString(app, "cloud_control_info", "").contains("\"msg\":[\"a\"]"));
        // next() removed every hit up to and including the second schema request, so an empty
        // queue means no request arrived after it.
        assertEquals(0, server.hits.size());
    }
}
