package com.tencent.mm.opensdk.modelpay;

/** Stand-in for the WeChat OpenSDK pay request. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
