/*
 * Sends the encoded guid payload to a test or a production endpoint, chosen by
 * AppEnvironment.isTest on each call, through the inherited request method.
 */
package com.renvozo.makeup.ginsight;

import com.renvozo.makeupcore.config.AppEnvironment;
import com.renvozo.makeupcore.net.BaseNetRequest;
import com.renvozo.makeupcore.net.NetCallback;

public class GuidSyncRequest extends BaseNetRequest {

    private String getSyncUrl() {
        if (AppEnvironment.isTest())
            return "http://test.analytics.example/guid_sync";
        return "https://analytics.example/guid_sync";
    }

    public void upload(String jsonData, NetCallback callback) {
        request(getSyncUrl(), jsonData, callback);
    }
}
