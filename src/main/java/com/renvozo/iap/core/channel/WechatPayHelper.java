/*
 * Runs a WeChat payment for one order: pay() checks that the WeChat OpenSDK class can be loaded,
 * then requests the order fields from the server with a WechatPayResultCallback. That callback
 * passes the answer to realPay, which posts 17, stores the app id in WechatConfig and hands the
 * fields to the OpenSDK as a PayReq. mEventBus and realPay are package-private so that the
 * callback, in the same package, can use them.
 */
package com.renvozo.iap.core.channel;

import android.content.Context;

import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.iap.core.event.WalletSDKEvent;
import com.renvozo.iap.core.network.RequestSubcriber;
import com.renvozo.iap.core.network.api.ApiInterface;
import com.renvozo.iap.core.network.bean.WechatOrderInfo;
import com.renvozo.iap.core.network.request.WechatPayRequest;
import com.renvozo.iap.core.util.WechatConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WechatPayHelper implements IPay {

    EventBus mEventBus = EventBus
            .getDefault();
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
     * A null answer posts failure 16 without touching WechatConfig. The app id must be stored
     * before executePayTask runs, because executePayTask reads it back from WechatConfig to create
     * and register the API object.
     */
    final void realPay(WechatOrderInfo wechatParams) {
        if (wechatParams == null) {
            mEventBus.post(new PayResultEvent(16));
        } else {
            mEventBus.post(new PayResultEvent(17));
            WechatConfig.setWxAppId(wechatParams.getAppid());
            executePayTask(wechatParams);
        }
    }

    private void executePayTask(WechatOrderInfo bundleInfo) {
        // The API object is created and registered with the app id from the server answer, and the
        // same id goes into req.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WechatConfig.getWxAppId());
        api.registerApp(WechatConfig.getWxAppId());
        PayReq req = new PayReq();
        req.appId = bundleInfo.getAppid();
        req.partnerId = bundleInfo.getPartnerid();
        req.prepayId = bundleInfo.getPrepayid();
        req.packageValue = bundleInfo.getPackageValue();
        req.nonceStr = bundleInfo.getNoncestr();
        req.timeStamp = bundleInfo.getTimestamp();
        req.sign = bundleInfo.getSign();
        // WeChat answers the payment itself through its pay entry page; a request it refuses is a
        // failure here.
        if (!api.sendReq(req)) {
            mEventBus.post(new PayResultEvent(16, "微信支付请求失败"));
        }
    }

    /**
     * Loading the OpenSDK interface by name returns false, through the caught
     * ClassNotFoundException, when the SDK is not packaged with the app.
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
        if (!checkWxpaySupport()) {
            mEventBus.post(new WalletSDKEvent(mContext, 1537, -1, ""));
        } else {
            HashMap req = new WechatPayRequest(mAccessToken, mOrderId).generateParams();
            RequestSubcriber subcriber = new RequestSubcriber(mContext, new WechatPayResultCallback(this), req, "recharge_order/weixin_order_info.json");
            ApiInterface.getWechatPayParams(mAccessToken, subcriber);
        }
    }
}
