/*
 * Turns a Base64 text from the server into a plain UTF-8 string. The decoded bytes are split in
 * place: bytes 0 to 15 are the IV and the rest is cipher text. For 48 decoded bytes, the IV is the
 * first 16 and the remaining 32 bytes are two AES blocks.
 */
package com.vallelio.tvonline.utils;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server's lists: Base64 of a 16-byte IV followed by AES/CBC/PKCS5Padding cipher
 * text, keyed with the SHA-256 of the UTF-8 decrypt key.
 */
public class CryptoHandler {

    private static final int IV_LENGTH = 16;

    public String decrypt(String text, Context context) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        // Fewer than 16 decoded bytes cannot hold an IV, so the call fails before any key work is
        // done.
        if (data.length < IV_LENGTH) {
            throw new IllegalBlockSizeException("no IV");
        }
        // SHA-256 always yields 32 bytes, so the key is an AES-256 key whatever the length of the
        // stored decrypt key.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SPManager.getDecryptKey(context).getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }
}
