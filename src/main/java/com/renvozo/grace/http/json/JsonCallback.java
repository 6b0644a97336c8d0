/*
 * Parses the text body and passes the result, with the status and headers, to the JSONObject
 * overload.
 */
package com.renvozo.grace.http.json;

import com.renvozo.grace.http.response.TextResponseCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 以 JSONObject 交付正文的回调；正文不是 JSON 对象时为 null */
public abstract class JsonCallback extends TextResponseCallback {
    public abstract void onResponse(int code, Map<String, List<String>> headers, JSONObject json);

    @Override
    public void onResponse(int code, Map<String, List<String>> headers, String text) {
        JSONObject json = null;
        try {
            // A JSON array or any non-JSON text fails here and gives null; the status code still
            // arrives.
            json = new JSONObject(text);
        } catch (JSONException e) {
            // not a JSON object
        }
        onResponse(code, headers, json);
    }
}
