/*
 * Checks that a MaterialCache item in the config file on external storage sets the size of the
 * default disk cache. The test mounts storage, writes the file, loads the config and reads back
 * the cache limit.
 */
package com.renvozo.business.ads.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.renvozo.business.ads.utils.lru.LruCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoTestConfigTest {
    @Test
    public void materialCacheEntrySizesTheDefaultMaterialCacheInMegabytes() throws Exception {
        // Storage must report mounted so the file under the external storage directory can be
        // written and found.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File config = new File(Environment.getExternalStorageDirectory(), "ConfigForMTB.xml");
        Files.write(config.toPath(), "<config><item type=\"MaterialCache\">3000</item></config>"
                .getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();

        AutoTestConfig.getInstance().loadConfig(app, false);

        // The item's 3000 is taken as megabytes: 3000 × 1024 × 1024 = 3,145,728,000 bytes, which
        // is past Integer.MAX_VALUE, so the product is built as a long.
        assertEquals(3000L * 1024 * 1024, LruCacheManager.getDiskCache(app, "default").getMaxSize());
    }
}
