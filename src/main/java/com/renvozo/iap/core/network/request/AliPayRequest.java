/*
 * Holds the token and order id of one pay request.
 */
package com.renvozo.iap.core.network.request;

import java.util.HashMap;

public class AliPayRequest {
    private final String accessToken;
    private final String orderId;

    public AliPayRequest(String accessToken, String orderId) {
        this.accessToken = accessToken;
        this.orderId = orderId;
    }

    public HashMap<String, String> generateParams() {
        // A fresh map on each call, so SigTool.createSigEntity can add its signature entries
        // without affecting later calls; null values are stored as given.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("order_id", orderId);
        return params;
    }
}
