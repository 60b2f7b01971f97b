/*
 * Turns text into Base64 AES/CBC ciphertext and Base64 ciphertext back into text. Both methods
 * build their cipher through one helper, so a message opens only under the same key and IV strings
 * that sealed it.
 */
package com.example.sabpaisapaymentgateway;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The gateway's cipher: AES/CBC with PKCS5 padding under the client's auth key and IV, Base64 on the wire. */
public class Encryptor {
    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are the raw UTF-8 bytes of the strings, so the key must come to 16, 24 or 32
        // bytes and the IV to 16, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String encrypt(String key, String iv, String plain) throws Exception {
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String iv, String sealed) throws Exception {
        // DEFAULT decoding also accepts the line breaks that NO_WRAP never writes.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(sealed, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
