/*
 * Turns an encrypted JSON response into plain text. onResponse reads the "data" field, decrypts it
 * with AdCryptoUtils and passes the result, together with the HTTP code, to onSuccess. JSON
 * errors, decryption errors and empty results go to onFailure with the raw body. Transport
 * exceptions go to onFailure with an empty body.
 */
package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvozo.business.ads.utils.AdCryptoUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.response.TextResponseCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密接口返回数据处理
 *
 */
public abstract class EncryptResponseCallback extends TextResponseCallback {
    private static final boolean DEBUG = LogUtils.DEBUG;

    public abstract void onSuccess(int code, String response);

    @Override
    public void onResponse(int code, Map<String, List<String>> headers, String responseText) {
        // An exception thrown inside a subclass's onSuccess is also caught here, so onFailure can
        // run after onSuccess has started.
        try {
            String decryptData = decryptData(responseText);
            // A null or empty result is reported through onFailure with the raw body.
            if (TextUtils.isEmpty(decryptData)) {
                onFailure(new RuntimeException("empty decrypted data"), responseText);
                return;
            }
            onSuccess(code, decryptData);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            onFailure(e, responseText);
        }
    }

    @Override
    public void onException(HttpRequest call, Exception e) {
        if (DEBUG) {
            LogUtils.e("EncryptResponseCallback", e.toString());
        }
        // An empty string is passed because a transport failure has no response body.
        onFailure(e, "");
    }

    @Nullable
    private String decryptData(String responseText) throws JSONException {
        JSONObject jsonObject = new JSONObject(responseText);
        // JSONObject.getString throws JSONException when the field is missing, and onResponse
        // catches that and reports it through onFailure.
        String data = jsonObject.getString("data");

        if (data == null) {
            onException(null, new RuntimeException("no data field in getAppFilter API"));
            return null;
        }

        return AdCryptoUtils.decrypt(data);
    }

    public abstract void onFailure(Exception e, String response);

}
