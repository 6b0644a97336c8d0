/*
 * Hash and decryption helpers. md5 gives lowercase hex digests, and decrypt turns Base64 AES text
 * back into a string using a key derived from the configured app key.
 */
package com.renvozo.business.ads.utils;

import android.util.Base64;

import com.renvozo.business.ads.core.GlobalAdConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AdCryptoUtils {
    /** 小写 32 位 MD5 十六进制串；出错时为 "" */
    public static String md5(String text) {
        try {
            // A null text throws inside the try and is caught like any other error.
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, d) reads the digest as unsigned, and %032x pads leading zeros. A
            // digest whose first byte is 0x0f therefore still gives 32 characters, starting with
            // "0f".
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return "";
        }
    }

    /** Base64 的 AES/ECB/PKCS5Padding 密文解密，密钥为初始化时传入的 app key 的 MD5；失败时抛出 */
    public static String decrypt(String data) {
        try {
            // The 16-byte MD5 of the app key serves as an AES-128 key. It is recomputed on every
            // call.
            byte[] key = MessageDigest.getInstance("MD5").digest(GlobalAdConfig.getConfigAppKey().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // Key and padding errors become unchecked here. Invalid Base64 is not caught here:
            // Base64.decode raises IllegalArgumentException instead.
            throw new IllegalStateException(e);
        }
    }
}
