/*
 * Gives the lower-case hex MD5 used for request signs, and a DES/CBC encoding whose key and IV are
 * both the bytes of desKey. encryptDES and decryptDES are inverses: UTF-8 text goes in and Base64
 * text comes out, and back again.
 */
package com.selnelor.tv.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * MD5 of the request signs, and the DES encoding of the protocol (code/sign tokens, the gateway's
 * p parameter, money fields): DES/CBC/PKCS5Padding, key and IV = desKey, Base64 text.
 * The API server stand-in uses the same key.
 */
public class MD5Util {
    /**
     * DES takes 8 key bytes and CBC an 8-byte IV, and this string supplies both; changing it stops
     * earlier encoded text from decoding.
     */
    public static final String desKey = "SlnrTv01";

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign, so each byte gives two hex digits; e.g. the byte -1
                // becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptDES(String s) throws Exception {
        // NO_WRAP keeps the Base64 on one line, with no newlines to break a URL parameter.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decryptDES(String s) throws Exception {
        // DEFAULT decoding also accepts text with line breaks; doFinal throws when the padding
        // does not check out, e.g. with a wrong key or damaged text.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(s, Base64.DEFAULT)), "UTF-8");
    }

    public static String toURLEncoded(String s) {
        // Delegates to UrlEncodeUtils, so null becomes an empty string.
        return UrlEncodeUtils.toURLEncoded(s);
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = desKey.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // A new Cipher is built on each call, so no cipher state is shared between calls or
        // threads.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        return cipher;
    }
}
