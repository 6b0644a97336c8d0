/*
 * Runs an Alipay payment for one order and reports each stage as a PayResultEvent on the default
 * EventBus. pay() first checks that the Alipay SDK class can be loaded, then asks the server for
 * the signed order fields. The callback's onNext passes those fields to realPay, which builds the
 * order string and starts a thread whose InnerRunnable calls executePayTask. executePayTask runs
 * PayTask, parses its answer with PayResult and maps the status to a final event code. The
 * Activity, and the helper while on the worker thread, are held only weakly across these
 * asynchronous steps.
 */
package com.renvozo.iap.core.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.iap.core.network.ApiException;
import com.renvozo.iap.core.network.RequestSubcriber;
import com.renvozo.iap.core.network.SimpleHttpResultCallback;
import com.renvozo.iap.core.network.api.ApiInterface;
import com.renvozo.iap.core.network.bean.AliPayOrderInfo;
import com.renvozo.iap.core.network.request.AliPayRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AliPayHelper implements IPay {

    /**
     * Held weakly so a pending payment does not keep the Activity alive. get() may return null;
     * pay() passes that null on as is, and the pay thread reports it as failure 16.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Sent both inside the AliPayRequest parameters and as the token argument of
     * ApiInterface.getAliPayParams.
     */
    private String mAccessToken;
    private String mOrderId;
    /**
     * EventBus.getDefault() returns one shared bus, so events posted here and the one posted
     * directly in pay() reach the same subscribers.
     */
    private EventBus mEventBus = EventBus
            .getDefault();

    private static final String TAG = "AliPayHelper";

    public AliPayHelper(Activity activity, String accessToken, String orderId) {
        this.mActivityRef = new WeakReference(activity);
        this.mAccessToken = accessToken;
        this.mOrderId = orderId;
    }

    /**
     * Runs on the worker thread started by realPay, not on the caller's thread. Status strings map
     * to event codes: SUCCESS gives 20, HANDLING 21 and PAY_CANCEL 22. Every other value gives 16,
     * whether it is PAY_FAIL, CONNECT_ERROR or a null status. All codes but 20 carry the memo. For
     * example, the raw answer resultStatus={6001};memo={x} parses to status 6001 and posts 22 with
     * memo x.
     */
    private void executePayTask(String payInfo) {
        Activity activity = this.mActivityRef.get();
        // The Activity may be gone by the time the thread runs; then PayTask is never created and
        // only a bare failure event goes out.
        if (activity == null) {
            mEventBus.post(new PayResultEvent(16));
            return;
        }
        PayResult payResult = new PayResult(new PayTask(activity).pay(payInfo, true));
        String status = payResult.getResultStatus();
        if (PayResult.StatusCode.SUCCESS.equals(status)) {
            mEventBus.post(new PayResultEvent(20));
        } else if (PayResult.StatusCode.HANDLING.equals(status)) {
            mEventBus.post(new PayResultEvent(21, payResult.getMemo()));
        } else if (PayResult.StatusCode.PAY_CANCEL.equals(status)) {
            mEventBus.post(new PayResultEvent(22, payResult.getMemo()));
        } else {
            mEventBus.post(new PayResultEvent(16, payResult.getMemo()));
        }
    }

    /**
     * Class.forName throws ClassNotFoundException, caught here, when the Alipay SDK is not
     * packaged with the app, so the answer is false.
     */
    private boolean checkAlipaySupport() {
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void pay() {
        if (!this.checkAlipaySupport()) {
            EventBus.getDefault().post(new WalletSDKEvent(this.mActivityRef.get(), 1537, -1, ""));
        } else {
            // The parameter map for this order; RequestSubcriber receives the same map together
            // with the endpoint path.
            HashMap req = (new AliPayRequest(this.mAccessToken, this.mOrderId)).generateParams();
            // As an anonymous inner class this callback holds the helper strongly, so the helper
            // stays reachable until the server answers and onNext can call realPay.
            SimpleHttpResultCallback callback = new SimpleHttpResultCallback<AliPayOrderInfo>() {
                public void onStart() {
                    mEventBus.post(new PayResultEvent(18, "开始获取支付宝参数"));
                }

                public void onNext(AliPayOrderInfo data) {
                    realPay(data);
                }

                public void onError(Throwable e) {
                    mEventBus.post(new PayResultEvent(16, e.getMessage()));
                }

                public void onApiError(ApiException apiException) {
                    mEventBus.post(new PayResultEvent(16, apiException.getMessage()));
                }
            };
            RequestSubcriber subcriber = new RequestSubcriber(this.mActivityRef.get(), callback, req, "recharge_order/alipay_order_info.json");
            ApiInterface.getAliPayParams(this.mAccessToken, subcriber);
        }
    }

    /**
     * Only reached from the callback's onNext. Event 17 goes out before the thread starts, so
     * subscribers see it ahead of any result from executePayTask. If building the string fails, 16
     * is posted and no thread is started.
     */
    private void realPay(AliPayOrderInfo orderInfo) {
        if (orderInfo == null) {
            mEventBus.post(new PayResultEvent(16, "订单参数为空"));
        } else {
            try {
                String payInfo = this.generatePayInfo(orderInfo);
                mEventBus.post(new PayResultEvent(17));
                (new Thread(new InnerRunnable(this, payInfo))).start();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mEventBus.post(new PayResultEvent(16));
            }

        }
    }

    /**
     * Joins twelve key="value" pairs with & in a fixed order. Only the signature is URL-encoded as
     * UTF-8, so a sign of ab+c/= becomes ab%2Bc%2F%3D inside its quotes. Every other value is
     * inserted exactly as its getter returns it.
     */
    private String generatePayInfo(AliPayOrderInfo orderInfo) throws UnsupportedEncodingException {
        String payInfo = "_input_charset=\"" + orderInfo.get_input_charset() + "\"&body=\"" + orderInfo.getBody() + "\"&notify_url=\"" + orderInfo.getNotify_url() + "\"&out_trade_no=\"" + orderInfo.getOut_trade_no() + "\"&partner=\"" + orderInfo.getPartner() + "\"&payment_type=\"" + orderInfo.getPayment_type() + "\"&seller_id=\"" + orderInfo.getSeller_id() + "\"&service=\"" + orderInfo.getService() + "\"&subject=\"" + orderInfo.getSubject() + "\"&total_fee=\"" + orderInfo.getTotal_fee() + "\"&sign=\"" + URLEncoder.encode(orderInfo.getSign(), "utf-8") + "\"&sign_type=\"" + orderInfo.getSign_type() + "\"";
        return payInfo;
    }

    /**
     * Holds the helper weakly while the thread runs; if the helper has been collected by then,
     * run() does nothing and no result event is posted.
     */
    private static class InnerRunnable implements Runnable {

        private WeakReference<AliPayHelper> ref;
        private String payinfo;

        InnerRunnable(AliPayHelper aiPayHelper, String payInfo) {
            this.ref = new WeakReference(aiPayHelper);
            this.payinfo = payInfo;
        }

        public void run() {
            AliPayHelper helper = this.ref.get();
            if (helper != null) {
                helper.executePayTask(this.payinfo);
            }

        }
    }

    /**
     * Parses the raw string PayTask.pay returns, made of key={value} parts separated by
     * semicolons.
     */
    public static class PayResult {

        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(String rawResult) {
            // A null or empty answer leaves all three fields null, which executePayTask treats as
            // failure 16.
            if (!TextUtils.isEmpty(rawResult)) {
                String[] resultParams = rawResult.split(";");
                String[] params = resultParams;
                int count = resultParams.length;

                for (int i = 0; i < count; ++i) {
                    String resultParam = params[i];
                    if (resultParam.startsWith("resultStatus")) {
                        this.resultStatus = this.gatValue(resultParam, "resultStatus");
                    }

                    // Matched with the equals sign so that the resultStatus part, which also
                    // starts with result, is not taken as the result value.
                    if (resultParam.startsWith("result=")) {
                        this.result = this.gatValue(resultParam, "result");
                    }

                    if (resultParam.startsWith("memo")) {
                        this.memo = this.gatValue(resultParam, "memo");
                    }
                }

            }
        }

        /**
         * Returns the text between key={ and the last closing brace of the part. For memo={ok},
         * the prefix memo={ ends at index 6 and the last brace is at index 8, giving ok.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
        }

        public String getResultStatus() {
            return this.resultStatus;
        }

        public String getMemo() {
            return this.memo;
        }

        public String getResult() {
            return this.result;
        }

        /**
         * Rebuilds the same key={value} layout; a field that was never set prints as null.
         */
        public String toString() {
            return "resultStatus={" + this.resultStatus + "};memo={" + this.memo + "};result={" + this.result + "}";
        }

        /**
         * The status strings PayTask reports. executePayTask tests only SUCCESS, HANDLING and
         * PAY_CANCEL, so PAY_FAIL and CONNECT_ERROR fall to its failure branch.
         */
        public static class StatusCode {

            public static final String SUCCESS = "9000";
            public static final String HANDLING = "8000";
            public static final String PAY_FAIL = "4000";
            public static final String CONNECT_ERROR = "6002";
            public static final String PAY_CANCEL = "6001";
        }
    }
}
