/*
 * Forwards the lifecycle of the WeChat order request to WechatPayHelper. Start posts 18 with a
 * message, data goes to realPay, and both kinds of error post failure 16 with the exception's
 * message.
 */
package com.renvozo.iap.core.channel;

import com.renvozo.iap.core.event.PayResultEvent;
import com.renvozo.iap.core.network.ApiException;
import com.renvozo.iap.core.network.SimpleHttpResultCallback;
import com.renvozo.iap.core.network.bean.WechatOrderInfo;

class WechatPayResultCallback extends SimpleHttpResultCallback<WechatOrderInfo> {

    final WechatPayHelper payHelper;

    WechatPayResultCallback(WechatPayHelper wechatPayHelper) {
        this.payHelper = wechatPayHelper;
    }

    public void onStart() {
        payHelper.mEventBus.post(new PayResultEvent(18, "开始获取微信支付参数"));
    }

    /**
     * Null data is passed on as well; realPay turns it into failure 16.
     */
    public void onNext(WechatOrderInfo data) {
        payHelper.realPay(data);
    }

    public void onError(Throwable e) {
        payHelper.mEventBus.post(new PayResultEvent(16, e.getMessage()));
    }

    public void onApiError(ApiException apiException) {
        payHelper.mEventBus.post(new PayResultEvent(16, apiException.getMessage()));
    }

}
