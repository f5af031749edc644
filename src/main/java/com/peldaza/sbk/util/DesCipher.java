/*
 * Encrypts and decrypts strings with DES under a key held by the instance, exchanging ciphertext
 * as Base64 text. Each call builds a fresh key and Cipher from the current key bytes, so setKey
 * takes effect on the next call. Encryption turns any failure into an empty string, while
 * decryption lets exceptions reach the caller.
 */
package com.peldaza.sbk.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 *
 * DES 加解密
 *
 */
public class DesCipher {

    private static final String ALGORITHM = "DES";

    private byte[] key;

    /**
     * 创建des 加解密工具
     */
    public DesCipher(String key) {
        // The bytes use the platform default charset. DESKeySpec uses the first 8 bytes and throws
        // if there are fewer.
        this.key = key.getBytes();
    }

    private byte[] decrypt(byte[] data) throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        return cipher.doFinal(data);
    }

    private byte[] encrypt(byte[] data) throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        return cipher.doFinal(data);
    }

    public String decrypt(String data) throws Exception {
        byte[] bytes = base64Decode(data);
        byte[] decryptBytes = decrypt(bytes);
        // Decodes with the platform default charset, matching the getBytes used in encrypt.
        return new String(decryptBytes);
    }

    /**
     * Any failure, such as a key shorter than 8 bytes, returns "" rather than throwing.
     */
    public String encrypt(String data) {
        try {
            return base64Encode(encrypt(data.getBytes()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String base64Encode(byte[] data) throws UnsupportedEncodingException {
        if (data == null) {
            return null;
        }
        // Base64.DEFAULT inserts line breaks into long output; decoding with DEFAULT accepts them.
        return new String(Base64.encode(data, Base64.DEFAULT), "utf-8");
    }

    @SuppressWarnings("unused")
    public void setKey(byte[] key) {
        // Replaces the key for all later calls.
        this.key = key;
    }

    private static byte[] base64Decode(String data) throws IOException {
        if (data == null) {
            return null;
        }

        return Base64.decode(data, Base64.DEFAULT);
    }
}
