/*
 * A typed success response, or an error code together with its exception.
 */
package com.renvozo.business.ads.core.agent;

public interface ResultCallback<T> {
    void onSuccess(T response);

    void onError(int errorCode, Exception e);
}
