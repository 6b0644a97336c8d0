package com.renvozo.iap.core.channel;

import android.content.Context;

import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.iap.core.network.bean.WechatOrderInfo;
import com.renvozo.iap.core.util.WechatConfig;

import org.greenrobot.eventbus.c_2;

/**
 * The WeChat counterpart of AliPayHelper. mEventBus and realPay are package-visible so
 * WechatPayResultCallback can reach them.
 */
public class WechatPayHelper implements IPay {

    c_2 mEventBus = c_2
            .a();
    private String mOrderId;
    private String mAccessToken;
    private Context mContext;

    private static final String TAG = "WechatPayHelper";

    public WechatPayHelper(Context context, String accessToken, String orderId) {
        mContext = context;
        mAccessToken = accessToken;
        mOrderId = orderId;
    }

    /**
     * Null params post 16 with no message. The order's app id is stored in WechatConfig before
     * executePayTask runs, so the task sees this order's id.
     */
    final void realPay(WechatOrderInfo wechatParams) {
        if (wechatParams == null) {
            mEventBus.c(new PayResultEvent(16));
        } else {
            mEventBus.c(new PayResultEvent(17));
            WechatConfig.setWxAppId(wechatParams.getAppid());
            executePayTask(wechatParams);
        }
    }

    private void executePayTask(WechatOrderInfo bundleInfo) {
    }

    /**
     * Same class-presence check as for Alipay. Returns false when the WeChat OpenSDK is absent.
     */
    private boolean checkWxpaySupport() {
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void pay() {

    }
}
