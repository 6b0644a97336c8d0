package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvozo.business.ads.analytics.bigdata.AvroEncoder;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AvroEncoderTest {

    @Test
    public void encodedEntityDecodesBackPerSchema() throws Exception {
        ClickEntity click = new ClickEntity();
        click.page_id = "p1";
        click.ad_score = 0.5f;
        click.create_time = 1234567890123L;
        click.event_params = Collections.singletonMap("abcode", "ch");
        click.ad_supply_times = 3;
        click.duration = 9;
        Map<String, Object> r = AvroDecoder.decode(AvroEncoder.getInstance().encode(click));
        assertEquals(70, r.size());
        assertEquals("click", r.get("ad_action"));
        assertEquals("p1", r.get("page_id"));
        assertEquals(0.5f, r.get("ad_score"));
        assertNull(r.get("ad_cost"));          // -1 is sent as absent
        assertEquals(-1, r.get("error_code")); // sent unchanged
        assertEquals(1234567890123L, r.get("create_time"));
        assertEquals(Collections.singletonMap("abcode", "ch"), r.get("event_params"));
        assertEquals(3, r.get("ad_supply_times"));
        assertNull(r.get("duration"));         // only launches carry a duration
        assertEquals("android", r.get("os_type"));

        LaunchEntity launch = new LaunchEntity();
        launch.launch_type = 2;
        launch.duration = 2.5;
        Map<String, Object> l = AvroDecoder.decode(AvroEncoder.getInstance().encode(launch));
        assertEquals("launch", l.get("ad_action"));
        assertEquals(2.5, l.get("duration"));
    }
}
