package com.fendavik.support.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing and request signing. The server keeps only toHex(digest(password)), so every
 * form of the password the app sends can be turned into that one stored value.
 */
public class SignatureUtils {
    private static final Charset UTF_8 = Charset.forName("utf-8");

    /**
     * MD5 of the UTF-8 bytes of the text.
     */
    public static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime ships MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex, two characters per byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16));
            builder.append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    /**
     * The stored form of a password, as sent at registration.
     */
    public static String encrypt(String password) {
        return toHex(digest(password));
    }

    /**
     * The stored form of a password, as sent when changing it; same value as encrypt.
     */
    public static String sign(String password) {
        return toHex(digest(password));
    }

    /**
     * The x-sign header: hash of appId, time and the hashed secret, so the server can check it
     * against the stored password hash.
     */
    public static String sign(String appId, String time, String secret) {
        return toHex(digest(appId + time + toHex(digest(secret))));
    }

    /**
     * Base64 of the UTF-8 bytes, without line breaks. Reversible, unlike the hashes above.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }
}
