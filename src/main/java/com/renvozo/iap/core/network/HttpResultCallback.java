/*
 * Receives one request's lifecycle: start, data and completion, with failures split into general
 * errors and ApiException answers.
 */
package com.renvozo.iap.core.network;

public interface HttpResultCallback<V> {
    void onStart();

    void onCompleted();

    void onError(Throwable e);

    void onApiError(ApiException apiException);

    void onNext(V data);
}
