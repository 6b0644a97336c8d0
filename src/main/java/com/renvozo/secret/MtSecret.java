/*
 * Encrypts a string with DES and returns Base64 text, and any failure becomes an empty string
 * instead of an exception.
 */
package com.renvozo.secret;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 接口签名加密
 */
public class MtSecret {

    /**
     * DES/ECB/PKCS5Padding 加密 data 的 UTF-8 字节，key 取其 UTF-8 字节的前 8 个；结果为密文的 Base64。
     * key 不足 8 字节或加密失败时返回 ""。
     */
    public static String DesEnCrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec throws for keys shorter than 8 bytes, and a null key or data throws too;
            // the catch below turns each of these into "".
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return Base64Utils.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
