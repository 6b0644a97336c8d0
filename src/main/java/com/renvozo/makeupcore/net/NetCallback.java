/*
 * Result of a BaseNetRequest: the response body text on a 2xx status, otherwise a bare failure.
 */
package com.renvozo.makeupcore.net;

public interface NetCallback {

    void onSuccess(String json);

    void onFailure();
}
