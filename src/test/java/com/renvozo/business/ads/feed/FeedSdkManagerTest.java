/*
 * Checks that FeedSdkManager's static notify helpers hand failures and successes to the caller's
 * callback. The callback records a failure as the error's toString, showing its code and message,
 * and a success as the data object itself.
 */
package com.renvozo.business.ads.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.renvozo.business.ads.feed.callback.FeedSdkCallback;
import com.renvozo.business.ads.feed.data.FeedSdkAdData;
import com.renvozo.business.ads.feed.data.FeedSdkAdError;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FeedSdkManagerTest {

    @Test
    public void resultsReachTheCallersCallback() {
        List<Object> got = new ArrayList<>();
        FeedSdkCallback callback = new FeedSdkCallback() {
            @Override
            public void onDataError(FeedSdkAdError errorData) {
                got.add(errorData.toString());
            }

            @Override
            public void onDataSuccess(FeedSdkAdData data) {
                got.add(data);
            }
        };
        FeedSdkAdData data = new FeedSdkAdData.FeedSdkAdDataBuilder().setTitle("t").build();
        // Failure is sent first and success second, so they land at indexes 0 and 1.
        FeedSdkManager.notifyDataFailed(callback, -5, "toutiao no init");
        FeedSdkManager.notifyDataSuccess(callback, data);
        assertEquals("FeedSdkAdError{mAdErrorCode=-5, mAdErrorMsg='toutiao no init'}", got.get(0));
        // assertSame shows the callback gets the very instance that was passed in.
        assertSame(data, got.get(1));
    }
}
