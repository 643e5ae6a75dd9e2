/*
 * Encrypts and decrypts strings with AES/ECB/PKCS7Padding from the Bouncy Castle provider,
 * carrying the ciphertext as single-line Base64. The string methods share one process-wide key
 * from getKey, so text encrypted here decrypts only under that same key. The byte-array methods
 * take the key directly and do the cipher work.
 */
package com.fendavik.support.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class AesCrypto {
    private static String key;

    static {
        // Registering the provider lets Cipher.getInstance resolve the "BC" name; without it those
        // calls throw NoSuchProviderException.
        Security.addProvider(new BouncyCastleProvider());
    }

    public static String encrypt(String content) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null input returns null before any key is generated.
        if (content == null) return null;
        return Base64.encodeToString(encryptBytes(content.getBytes(), getKey().getBytes("utf-8")), Base64.NO_WRAP);
    }

    /**
     * Returns null instead of throwing on any failure, such as null or malformed Base64, a wrong
     * key or bad padding; the stack trace is only printed.
     */
    public static String decrypt(String content) {
        String result = null;
        try {
            byte[] bytes = decryptBytes(Base64.decode(content, Base64.NO_WRAP), getKey());
            result = new String(bytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The bytes are used as the raw AES key, so their length must be 16, 24 or 32, or cipher init
     * throws InvalidKeyException.
     */
    private static Key buildKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }


    public static byte[] decryptBytes(byte[] content, byte[] password) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = buildKey(password);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(content);
    }


    public static byte[] decryptBytes(byte[] content, String keyStr) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return decryptBytes(content, keyStr.getBytes("utf-8"));
    }

    public static byte[] encryptBytes(byte[] content, byte[] password) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = buildKey(password);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(content);
    }

    /**
     * Each position is a digit or a letter with even odds, and letters are upper or lower case
     * with even odds; e.g. base 97 plus 3 gives 'd'.
     */
    public static String randomString(int length) {
        Random random = new SecureRandom();
        String result = "";
        for (int i = 0; i < length; i++) {
            String kind = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(kind)) {
                int base = random.nextInt(2) % 2 == 0 ? 65 : 97;
                result += (char) (base + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(kind)) {
                result += String.valueOf(random.nextInt(10));
            }
        }
        return result;
    }

    public static String getKey() {
        // Null and empty both count as unset, so after setKey(null) the next call makes a fresh
        // key and older ciphertext no longer decrypts here.
        if (TextUtils.isEmpty(key)) {
            // 32 ASCII characters give 32 UTF-8 bytes, which is an AES-256 key.
            key = randomString(32);
        }
        return key;
    }

    public static void setKey(String key) {
        AesCrypto.key = key;
    }
}
