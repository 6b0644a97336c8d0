/*
 * Checks how MTWebSdk picks its web view type by reading the private static currentType after each
 * call. A forced choice applies at once, and init then picks TBS. A cached_webview value stored
 * under tbs_webview_config overrides the type passed to initWithType. A stored forbidden_version
 * entry sends init back to the system view even when TBS is cached.
 */
package com.renvozo.webcore;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.data.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MTWebSdkTest {
    /**
     * The field is static, so get takes null as its receiver; setAccessible lifts the private
     * access check.
     */
    private static MTWebSdk.WebType current() throws Exception {
        Field field = MTWebSdk.class.getDeclaredField("currentType");
        field.setAccessible(true);
        return (MTWebSdk.WebType) field.get(null);
    }

    @Test
    public void storedChoiceWinsAndForbiddenCoreVersionsFallBackToTheSystemView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MTWebSdk.forceWebView(context, MTWebSdk.WebType.SYSTEM);
        assertEquals(MTWebSdk.WebType.SYSTEM, current());

        MTWebSdk.init(context);
        assertEquals(MTWebSdk.WebType.TBS, current());

        // The stored lowercase "system" is what makes the TBS request below end up as SYSTEM.
        PrefsUtil.putString("tbs_webview_config", "cached_webview", "system");
        MTWebSdk.initWithType(context, MTWebSdk.WebType.TBS);
        assertEquals(MTWebSdk.WebType.SYSTEM, current());

        PrefsUtil.putString("tbs_webview_config", "cached_webview", "TBS");
        PrefsUtil.putString("tbs_webview_config", "forbidden_version", "0|43.*");
        MTWebSdk.init(context);
        assertEquals(MTWebSdk.WebType.SYSTEM, current());
    }
}
