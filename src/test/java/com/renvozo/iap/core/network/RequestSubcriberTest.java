/*
 * Checks how RequestSubcriber routes errors. Each ApiException reaches the callback's onApiError,
 * and some codes also post an event on the default EventBus, which this test subscribes to. Other
 * throwables reach onError. Callbacks and events append to one list, so the assertion also fixes
 * their relative order.
 */
package com.renvozo.iap.core.network;

import static org.junit.Assert.assertEquals;

import com.renvozo.iap.core.event.PayInnerEvent;
import com.renvozo.iap.core.event.WalletSDKEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestSubcriberTest {
    private final List<String> seen = new ArrayList<>();

    @Subscribe
    public void onWallet(WalletSDKEvent event) {
        seen.add("wallet " + event.getType() + " " + event.getCode());
    }

    @Subscribe
    public void onInner(PayInnerEvent event) {
        seen.add("inner " + event.getType());
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void errorsReachTheCallbackAndAccountCodesBecomeEvents() {
        RequestSubcriber<String> subcriber = new RequestSubcriber<>(RuntimeEnvironment.getApplication(), new SimpleHttpResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                seen.add("error");
            }

            @Override
            public void onApiError(ApiException e) {
                seen.add("api " + e.code);
            }
        }, new HashMap<String, String>(), "path");
        // For each code the callback entry comes before its event. 11031 produces a PayInnerEvent
        // of type 257 rather than a WalletSDKEvent, and 500 produces no event at all.
        for (int code : new int[]{10110, 10114, 11031, 11042, 27040, 500}) {
            subcriber.onError(new ApiException(code, "m"));
        }
        // A non-API throwable such as IOException goes to onError only and posts no event.
        subcriber.onError(new IOException());
        assertEquals("[api 10110, wallet 1281 10110, api 10114, wallet 1282 10114, api 11031, inner 257, "
                + "api 11042, wallet 1283 11042, api 27040, wallet 1284 27040, api 500, error]", seen.toString());
    }
}
