/*
 * Checks the privacy switch of SensitiveKeyFilter. While it is enabled, common request params
 * carry is_privacy "1" and a location value is replaced, while a key such as language passes
 * through. Once it is disabled, values come back unchanged.
 */
package com.renvozo.business.ads.core;

import static org.junit.Assert.assertEquals;

import com.renvozo.business.ads.core.utils.ParamsHelper;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SensitiveKeyJobTest {
    @Test
    public void privacyModeBlocksSensitiveKeysAndMarksEveryRequest() throws Exception {
        AdServerStandIn.startSdk();
        // Before enable() the common params carry is_privacy "0".
        assertEquals("0", ParamsHelper.addCommonParams(new HashMap<>()).get("is_privacy"));
        SensitiveKeyFilter.enable();
        try {
            Map<String, String> params = ParamsHelper.addCommonParams(new HashMap<>());
            assertEquals("1", params.get("is_privacy"));
            assertEquals("999999", SensitiveKeyFilter.filterValue("location", "31.2,121.5"));
            assertEquals("en", SensitiveKeyFilter.filterValue("language", "en"));
        } finally {
            // Disabled in finally because the filter state is static and outlives this test; a
            // failed assertion would otherwise leave privacy mode on for later tests.
            SensitiveKeyFilter.disable();
        }
        assertEquals("31.2,121.5", SensitiveKeyFilter.filterValue("location", "31.2,121.5"));
    }
}
