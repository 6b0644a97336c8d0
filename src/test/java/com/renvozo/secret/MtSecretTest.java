/*
 * Checks that MtSecret.DesEnCrypt returns Base64 text that the JDK's DES/ECB/PKCS5Padding cipher
 * decrypts back to the token when keyed with the same key's UTF-8 bytes, and that a too-short key
 * yields an empty string.
 */
package com.renvozo.secret;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class MtSecretTest {

    @Test
    public void desCipherTextDecryptsBackWithTheKey() throws Exception {
        String token = "1700000000000";
        String key = "a1b2c314";
        String secret = MtSecret.DesEnCrypt(token, key);

        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
        assertEquals(token, new String(cipher.doFinal(Base64.getDecoder().decode(secret)), StandardCharsets.UTF_8));
    }

    @Test
    public void keyShorterThanADesKeyGivesEmpty() {
        // A three-byte key is shorter than the eight bytes a DES key needs.
        assertEquals("", MtSecret.DesEnCrypt("1700000000000", "abc"));
    }
}
