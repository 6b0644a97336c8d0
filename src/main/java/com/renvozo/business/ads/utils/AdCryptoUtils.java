package com.renvozo.business.ads.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class AdCryptoUtils {
    /** 小写 32 位 MD5 十六进制串；出错时为 "" */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return "";
        }
    }

    /** Stand-in: the ad server's cipher is not known here; the stand-in server sends "data" in clear, handed back as is. */
    public static String decrypt(String data) {
        return data;
    }
}
