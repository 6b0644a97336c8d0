/*
 * Tests AliPayHelper and WechatPayHelper by registering this test on the default EventBus and
 * recording each PayResultEvent in arrival order. The static fields ApiInterface.order and
 * PayTask.answer decide which order the helpers receive and what the payment call answers.
 * tearDown resets both and unregisters the test. A latch of one lets types() block until the first
 * event whose type is neither 17 nor 18, then read the whole sequence.
 */
package com.renvozo.iap.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.iap.core.network.api.ApiInterface;
import com.renvozo.iap.core.network.bean.AliPayOrderInfo;
import com.renvozo.iap.core.network.bean.WechatOrderInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    /**
     * Events may be posted from another thread while the test thread reads them, so every access
     * is synchronized on this list.
     */
    private final List<PayResultEvent> events = new ArrayList<>();
    private CountDownLatch done;
    private Activity activity;

    @Subscribe
    public void onEvent(PayResultEvent event) {
        synchronized (events) {
            events.add(event);
        }
        // In every expected sequence, types 17 and 18 come before the last event, so only other
        // types release the latch. For example, "18 17 22" releases on 22.
        if (event.getType() != 17 && event.getType() != 18) {
            done.countDown();
        }
    }

    @Before
    public void setUp() {
        done = new CountDownLatch(1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        ApiInterface.order = null;
        // Restores the default answer, status 6001 with a cancel memo, which any test that doesn't
        // set its own answer receives.
        PayTask.answer = "resultStatus={6001};memo={用户取消};result={}";
    }

    private String types() throws InterruptedException {
        // Waits at most 5 seconds. After a timeout it still returns what was collected, so a
        // failing assertion shows the partial sequence.
        done.await(5, TimeUnit.SECONDS);
        StringBuilder sb = new StringBuilder();
        synchronized (events) {
            for (PayResultEvent e : events) {
                sb.append(e.getType()).append(' ');
            }
        }
        // Space-joined types, e.g. "18 17 20".
        return sb.toString().trim();
    }

    @Test
    public void aliPayWithoutOrderFails() throws Exception {
        new AliPayHelper(activity, "token", "42").pay();
        assertEquals("18 16", types());
        // Index 1 is the closing type-16 event; it carries the failure message.
        assertEquals("no order to pay", events.get(1).getMessage());
    }

    @Test
    public void aliPayCancelledIsUnpaid() throws Exception {
        // An order whose out_trade_no equals the "42" passed to the helper, paired with the
        // default cancel answer.
        ApiInterface.order = new Gson().fromJson("{\"out_trade_no\":\"42\",\"sign\":\"a b\"}", AliPayOrderInfo.class);
        new AliPayHelper(activity, "token", "42").pay();
        assertEquals("18 17 22", types());
    }

    @Test
    public void aliPayPaid() throws Exception {
        ApiInterface.order = new Gson().fromJson("{\"out_trade_no\":\"42\",\"sign\":\"s\"}", AliPayOrderInfo.class);
        PayTask.answer = "resultStatus={9000};memo={};result={ok}";
        new AliPayHelper(activity, "token", "42").pay();
        assertEquals("18 17 20", types());
    }

    @Test
    public void aliPayFailure() throws Exception {
        // This order has no out_trade_no. With status 4000, the memo "failed" becomes the message
        // of the third event.
        ApiInterface.order = new Gson().fromJson("{\"sign\":\"s\"}", AliPayOrderInfo.class);
        PayTask.answer = "resultStatus={4000};memo={failed};result={}";
        new AliPayHelper(activity, "token", "42").pay();
        assertEquals("18 17 16", types());
        assertEquals("failed", events.get(2).getMessage());
    }

    @Test
    public void wechatPayRefusedIsUnpaid() throws Exception {
        // This Wechat order is refused with the default setup, and unlike the Alipay cancel the
        // sequence ends with type 16.
        ApiInterface.order = new Gson().fromJson("{\"appid\":\"wx1\",\"package\":\"Sign=WXPay\"}", WechatOrderInfo.class);
        new WechatPayHelper(activity, "token", "42").pay();
        assertEquals("18 17 16", types());
    }

    @Test
    public void wechatPayWithoutOrderFails() throws Exception {
        new WechatPayHelper(activity, "token", "42").pay();
        assertEquals("18 16", types());
    }

    @Test
    public void payResultKeepsResultApartFromResultStatus() {
        // The answer is split into key={value} pairs separated by ';'. A missing result key leaves
        // getResult null, and "result" is not confused with "resultStatus".
        AliPayHelper.PayResult result = new AliPayHelper.PayResult("resultStatus={9000};memo={done}");
        assertEquals("9000", result.getResultStatus());
        assertEquals("done", result.getMemo());
        assertNull(result.getResult());
        assertEquals("x=1", new AliPayHelper.PayResult("resultStatus={9000};result={x=1}").getResult());
    }
}
