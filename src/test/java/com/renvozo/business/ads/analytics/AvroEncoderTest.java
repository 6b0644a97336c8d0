/*
 * Checks that AvroEncoder's bytes decode with the schema shipped in assets, by encoding a click
 * entity and a launch entity and reading each field back. decode is also used by the report tests
 * to read what reached the collector.
 */
package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.analytics.bigdata.AvroEncoder;
import com.renvozo.business.ads.analytics.common.entities.bigdata.ClickEntity;
import com.renvozo.business.ads.analytics.common.entities.bigdata.LaunchEntity;
import com.renvozo.library.application.BaseApplication;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DecoderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AvroEncoderTest {

    /** Reads a body of exactly one datum with Avro's reader and the shipped schema, as the collector would. */
    static GenericRecord decode(byte[] data) throws Exception {
        Schema schema;
        // The schema comes from the test classpath, so a changed schema file changes what every
        // decode expects.
        try (InputStream is = AvroEncoderTest.class.getClassLoader().getResourceAsStream("assets/ad_android_client_v17.avsc")) {
            schema = new Schema.Parser().parse(is);
        }
        BinaryDecoder in = DecoderFactory.get().binaryDecoder(data, null);
        GenericRecord record = new GenericDatumReader<GenericRecord>(schema).read(null, in);
        // isEnd proves no bytes remain after the one record, so a body with trailing bytes or a
        // second datum fails.
        assertTrue(in.isEnd());
        return record;
    }

    @Test
    public void encodedEntityDecodesBackPerSchema() throws Exception {
        ClickEntity click = new ClickEntity();
        click.page_id = "p1";
        click.ad_score = 0.5f;
        click.create_time = 1234567890123L;
        click.event_params = Collections.singletonMap("abcode", "ch");
        click.ad_supply_times = 3;
        click.duration = 9;
        GenericRecord r = decode(AvroEncoder.getInstance().encode(click));
        assertEquals("click", r.get("ad_action").toString());
        assertEquals("p1", r.get("page_id").toString());
        // 0.5f here and 2.5 below are exact in binary, so comparing the boxed values with equals
        // works.
        assertEquals(0.5f, r.get("ad_score"));
        assertNull(r.get("ad_cost"));          // -1 is sent as absent
        assertEquals(-1, r.get("error_code")); // sent unchanged
        assertEquals(1234567890123L, r.get("create_time"));
        // Avro hands the map back as a Map, whose toString gives {abcode=ch}.
        assertEquals("{abcode=ch}", r.get("event_params").toString());
        assertEquals(3, r.get("ad_supply_times"));
        assertNull(r.get("duration"));         // only launches carry a duration
        // The test never sets os_type, yet it decodes as "android".
        assertEquals("android", r.get("os_type").toString());

        LaunchEntity launch = new LaunchEntity();
        launch.launch_type = 2;
        launch.duration = 2.5;
        GenericRecord l = decode(AvroEncoder.getInstance().encode(launch));
        // The test does not set ad_action either; the entity type decides it, "click" above and
        // "launch" here.
        assertEquals("launch", l.get("ad_action").toString());
        assertEquals(2.5, l.get("duration"));
    }
}
