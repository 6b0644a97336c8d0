package com.renvozo.iap.core.network.api;

import com.renvozo.iap.core.network.ApiException;
import com.renvozo.iap.core.network.RequestSubcriber;

/**
 * Stand-in for the pay server's order API. Answers with the order a test handed over in
 * {@link #order}, otherwise with an API error (nothing to pay).
 */
public class ApiInterface {
    public static Object order;

    public static void getAliPayParams(String accessToken, RequestSubcriber subcriber) {
        answer(subcriber);
    }

    public static void getWechatPayParams(String accessToken, RequestSubcriber subcriber) {
        answer(subcriber);
    }

    @SuppressWarnings("unchecked")
    private static void answer(RequestSubcriber subcriber) {
        subcriber.onStart();
        if (order != null) {
            subcriber.onNext(order);
            subcriber.onCompleted();
        } else {
            subcriber.onError(new ApiException(-1, "no order to pay"));
        }
    }
}
