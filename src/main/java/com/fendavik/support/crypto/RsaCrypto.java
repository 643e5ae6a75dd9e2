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
        byte[] publicKey = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCszNbu9D67n1VJjYycYLn9UEDy\r" +
                "G3kteVRgbLXeLR7QeFoJe6hd2S5SUjGaoQeF+gD1BqW0rcWRA8T9evXrpD1E1PpM\r" +
                "1b4ukMBme3tqZMgmZ6wrQOAUEZlXe09znVtvQSTCEFMn7e12EXOeCuRWogGbwyP1\r" +
                "w/fSt2wU+dVOBjArzwIDAQAB\r", Base64.NO_WRAP);
        byte[] bytes = encryptBytes(content.getBytes("utf-8"), publicKey);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] encryptBytes(byte[] content, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm(), "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(content);
    }
}
