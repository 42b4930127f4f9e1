package com.garvotor.epassbase.util.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class V2SignUtil {
    /**
     * The inverse of EpassBaseSDK.encryt: Base64 text decrypted with AES/ECB/PKCS5Padding under the
     * key's UTF-8 bytes. Throws on text that this key can't decrypt.
     */
    public static String decrypt(String content, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Bad Base64 throws IllegalArgumentException. A wrong key or padding throws
        // GeneralSecurityException.
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
