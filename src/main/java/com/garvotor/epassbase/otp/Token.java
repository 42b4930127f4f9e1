/*
 * Computes the current TOTP code from the stored key and returns it with the end of its step as a
 * TokenCode.
 */
package com.garvotor.epassbase.otp;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A TOTP token (RFC 6238: HMAC-SHA1, 6 digits, 30 second steps) over its key's UTF-8 bytes.
 */
public class Token {
    public static final int PERIOD = 30;
    public String key;

    public Token(String key) {
        this.key = key;
    }

    /**
     * The code of the step that runs now.
     */
    public TokenCode generateCodes() {
        // Counts whole 30-second steps since the epoch. For example, 95 s gives step 3, which ends
        // at (3 + 1) * 30 = 120.
        long step = System.currentTimeMillis() / 1000 / PERIOD;
        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // Dynamic truncation: the low four bits of the last hash byte pick a 4-byte window.
        // Masking the top bit keeps the value non-negative.
        int offset = hash[hash.length - 1] & 0xf;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        // Taking the value modulo 1000000 and zero-padding gives six digits, so 1234 becomes
        // 001234.
        return new TokenCode(String.format("%06d", binary % 1000000), (step + 1) * PERIOD);
    }
}
