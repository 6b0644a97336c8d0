/*
 * Sends the same access_token and order_id parameters as AliPayRequest, under a separate type.
 */
package com.renvozo.iap.core.network.request;

public class WechatPayRequest extends AliPayRequest {
    public WechatPayRequest(String accessToken, String orderId) {
        super(accessToken, orderId);
    }
}
