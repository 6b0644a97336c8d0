/*
 * Checks the named disk caches handed out by LruCacheManager against real byte streams. One test
 * fills a cache, lowers its size limit and checks which entry survives, and it also checks that a
 * second cache id does not see the first one's entries. The other test starts two writes of the
 * same URL on two threads and expects the second write to wait for the first.
 */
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
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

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
        // The same URL looked up under the "feed" id is absent, so each id keeps its own entries.
        assertFalse(LruCacheHelper.isFileCached("http://m.test/a.jpg", LruCacheManager.getDiskCache(app, "feed")));

        // The two entries hold 600 + 600 = 1200 bytes, which is over the new 1000 limit, so at
        // least one entry has to go.
        cache.setMaxSize(1000);
        // Polls up to 100 times at 20 ms each, which is about 2 s, so the check still passes if
        // trimming ends after setMaxSize returns.
        for (int i = 0; i < 100 && cache.cache.size() > 1000; i++) {
            Thread.sleep(20);
        }
        // b was written after a and is still the one removed, so the earlier lookup of a counted
        // as a use.
        assertFalse(LruCacheHelper.isFileCached("http://m.test/b.jpg", cache));
        // With b gone, 1200 − 600 = 600 bytes fit under 1000, so a stays whole.
        assertEquals(600, DiskCacheHelper.getFile("http://m.test/a.jpg", cache).length());
    }

    @Test
    public void secondWriteOfTheSameUrlWaitsForTheFirstInsteadOfFailing() throws Exception {
        LruDiskCache cache = LruCacheManager.getDiskCache(RuntimeEnvironment.getApplication(), "default");
        // reading tells the test that the first put is inside the stream, and release lets that
        // read finish.
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        InputStream slow = new InputStream() {
            @Override
            public int read() throws IOException {
                reading.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // The blocked stream then reports end of data, so the first write stores an empty
                // file.
                return -1;
            }
        };
        Thread first = new Thread(() -> {
            try {
                cache.put("http://m.test/c.jpg", slow);
            } catch (IOException ignored) {
            }
        });
        first.start();
        // Waits until the first write is really in progress before the second put starts.
        reading.await();
        // Frees the first write after 200 ms, while the main thread is already blocked in its own
        // put of the same URL.
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
            release.countDown();
        }).start();
        // The second put returns the file holding its 3 bytes, not an exception and not the first
        // write's empty content.
        assertEquals(3, cache.put("http://m.test/c.jpg", new ByteArrayInputStream(new byte[3])).length());
        first.join();
    }
}
