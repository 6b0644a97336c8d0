package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat OpenSDK factory: its API has no WeChat app to hand a request to, so
 * every request is refused (unpaid).
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
