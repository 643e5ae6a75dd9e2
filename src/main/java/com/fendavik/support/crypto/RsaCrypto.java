/*
 * Encrypts a string with RSA under a public key built into the code and returns single-line
 * Base64. Only encryption is offered, so the result can be read only by the holder of the matching
 * private key. Bouncy Castle is registered at class load so that the "BC" provider name resolves.
 */
package com.fendavik.support.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class RsaCrypto {

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    public static String encrypt(String content) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (content == null) return null;
        // The embedded text is Base64 of an X.509-encoded public key, the form that encryptBytes
        // parses.
        byte[] publicKey = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxXBsMQtUkTJE/P5zs9te29Xh5\r" +
                "BvY4DU98EI3T+NlCzc/vRb2jfw+XbR1J8mRrA/C9E0OZNUrqJXf5hbxwOApP/stW\r" +
                "Je+H229CQQUs5d5Y/u7BIe8o1nUeuWrirzQpc4zEvdVqFV3bjvvKOjtOsj6w9blM\r" +
                "yTu/2AA6AOpL0LbTWQIDAQAB\r", Base64.NO_WRAP);
        byte[] bytes = encryptBytes(content.getBytes("utf-8"), publicKey);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] encryptBytes(byte[] content, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        // The cipher is found by the key factory's algorithm name, "RSA", under the "BC" provider.
        // doFinal treats the content as one block with no chunking, so it must fit within the
        // key's size.
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm(), "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(content);
    }
}
