/*
 * Encodes bytes with the JDK's java.util.Base64 basic encoder.
 */
package com.renvozo.secret;

import java.util.Base64;

/**
 * Base64 编码（标准字母表，不换行）
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
