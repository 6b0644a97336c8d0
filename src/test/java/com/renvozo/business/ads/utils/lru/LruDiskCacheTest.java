package com.renvozo.business.ads.utils.lru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LruDiskCacheTest {
    @Test
    public void shrinkingEvictsLeastRecentlyUsedAndIdsStaySeparate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LruDiskCache cache = LruCacheManager.getDiskCache(app, "splash");
        cache.put("http://m.test/a.jpg", new ByteArrayInputStream(new byte[600]));
        cache.put("http://m.test/b.jpg", new ByteArrayInputStream(new byte[600]));
        assertTrue(LruCacheHelper.isFileCached("http://m.test/a.jpg", cache));
        assertFalse(LruCacheHelper.isFileCached("http://m.test/a.jpg", LruCacheManager.getDiskCache(app, "feed")));

        cache.setMaxSize(1000);
        for (int i = 0; i < 100 && cache.cache.size() > 1000; i++) {
            Thread.sleep(20);
        }
        assertFalse(LruCacheHelper.isFileCached("http://m.test/b.jpg", cache));
        assertEquals(600, DiskCacheHelper.getFile("http://m.test/a.jpg", cache).length());
    }
}
