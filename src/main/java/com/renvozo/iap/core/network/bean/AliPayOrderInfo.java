/*
 * Read-only holder of the order fields. It has no setters and no constructor arguments, so its
 * private fields are set only by reflective parsing, such as Gson. The getters are named after the
 * fields, underscores included.
 */
package com.renvozo.iap.core.network.bean;

/**
 * The signed Alipay order the pay server answers with.
 */
public class AliPayOrderInfo {
    /**
     * The leading underscore is part of the field name, so the getter is get_input_charset.
     */
    private String _input_charset;
    private String body;
    private String notify_url;
    private String out_trade_no;
    private String partner;
    private String payment_type;
    private String seller_id;
    private String service;
    private String subject;
    /**
     * The fee stays a String exactly as received; no numeric parsing happens here.
     */
    private String total_fee;
    private String sign;
    private String sign_type;

    public String get_input_charset() {
        return _input_charset;
    }

    public String getBody() {
        return body;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPartner() {
        return partner;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getService() {
        return service;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
