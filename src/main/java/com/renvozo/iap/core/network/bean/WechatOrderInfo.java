/*
 * Read-only holder of the WeChat order fields. It has no setters or constructor, so Gson fills the
 * private fields reflectively, each field name matching its JSON key.
 */
package com.renvozo.iap.core.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The prepaid WeChat order the pay server answers with.
 */
public class WechatOrderInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the JSON key package maps onto packageValue.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
