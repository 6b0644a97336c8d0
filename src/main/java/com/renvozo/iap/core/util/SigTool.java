/*
 * Mutates the caller's parameter map, so it must run after all request parameters are in place,
 * for example on the map from AliPayRequest.generateParams. Only the values enter the hash; keys
 * set their order but are not signed themselves, and the three added entries are not part of the
 * signed text.
 */
package com.renvozo.iap.core.util;

import android.content.Context;

import com.renvozo.iap.core.manager.MTPayConfigure;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * Signs a pay request: sig_time, sig_app_id and sig = MD5 of the path, the values in key order and
 * the time.
 */
public class SigTool {

    public static void createSigEntity(String path, HashMap<String, String> params, Context context) {
        // The time is read once, so the hashed text and sig_time carry the same value.
        String time = String.valueOf(System.currentTimeMillis());
        // String.valueOf turns a null path into the text null.
        StringBuilder text = new StringBuilder(String.valueOf(path));
        // The TreeMap copy sorts by key. For example, path /p, params {order_id=7, access_token=t}
        // and time 1000 give the text /pt71000. A null key would make this copy throw
        // NullPointerException; a null value appends null.
        for (String value : new TreeMap<>(params).values()) {
            text.append(value);
        }
        text.append(time);
        params.put("sig_time", time);
        params.put("sig_app_id", String.valueOf(MTPayConfigure.getInstance().getSIG_APP_ID()));
        params.put("sig", md5(text.toString()));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x keeps leading zeros, so each byte gives two hex digits and the result has
                // 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
