package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/** Stand-in for the WeChat OpenSDK API. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
