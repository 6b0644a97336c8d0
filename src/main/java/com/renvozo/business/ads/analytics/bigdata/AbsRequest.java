/*
 * Base for big-data upload requests. It picks the collector endpoint once, in the constructor,
 * from two static flags, sends JSON content and treats any response that begins with "T" as
 * success.
 */
package com.renvozo.business.ads.analytics.bigdata;

import com.renvozo.business.ads.analytics.common.BaseRequest;
import com.renvozo.business.ads.analytics.common.RequestCallback;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;

public abstract class AbsRequest extends BaseRequest {
    public BigDataEntity entity;

    /**
     * autoTestForBigData wins over forTestEnvironment. The build-type check compares two fixed
     * literals and is false, so the staging endpoint is used only when forTestEnvironment is true.
     */
    public static boolean forTestEnvironment = true;
    public static boolean autoTestForBigData = false;

    public AbsRequest(BigDataEntity entity, RequestCallback callback) {
        super(autoTestForBigData ? "http://qa-collector.example/plain" :
                        ("debug".equals("release") || forTestEnvironment ?
                                "http://staging-collector.example/plain" :
                                "https://collector.example/plain"),
                callback);
        this.entity = entity;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public boolean isSuccessResponse(String response) {
        // A null response throws NullPointerException, so callers must pass a non-null body.
        return response.startsWith("T");
    }
}
