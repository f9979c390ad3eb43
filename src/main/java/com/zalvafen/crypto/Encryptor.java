package com.zalvafen.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account values that requests to the video service carry (user name, password,
 * uuid): AES of the bytes, Base64 without line breaks. The service's own parameter key is not
 * carried in the project; the key here is the MD5 of the app's package name, so that the server
 * stand-in can read the values back.
 */
public class Encryptor {

    private static final String KEY_SEED = "com.zalvafen.video";

    public static String encrypt(byte[] data) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(KEY_SEED.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
