/*
 * Encrypts and decrypts strings with AES under a 128-bit key drawn from a SHA1PRNG generator
 * seeded with the seed string's bytes, and carries the ciphertext as hex text. decrypt only
 * recovers the text if it derives the same key from the same seed, so both directions go through
 * deriveKey. Each checked crypto failure becomes an ApiException with its own numeric code. The
 * public methods catch it and hand back their input unchanged, so getting the input back is the
 * only sign of failure a caller sees.
 */
package com.zalvafen.sdk_auth_ui.crypto;

import android.os.Build;

import com.zalvafen.sdk_auth_ui.utils.ApiException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Title: 加密
 */
public class AesCrypto {


    /**
     * Seed and text are turned into bytes with the platform default charset; a null seed or
     * cleartext throws a NullPointerException, which is not caught because only ApiException is
     * handled.
     */
    public static String encrypt(String seed, String cleartext) {
        byte[] rawKey;
        try {
            rawKey = deriveKey(seed.getBytes());
            byte[] result = encryptBytes(rawKey, cleartext.getBytes());
            return toHex(result);
        } catch (ApiException e) {
            return cleartext;
        }
    }

    private static byte[] deriveKey(byte[] seed) throws ApiException {
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = null;
            // On API 17 and later the generator is requested from the provider named "Crypto", and
            // a missing provider is reported with its own code, separate from a missing algorithm.
            if (Build.VERSION.SDK_INT >= 17) {
                sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");//Build.VERSION_CODES.JELLY_BEAN_MR1
            } else {
                sr = SecureRandom.getInstance("SHA1PRNG");
            }

            // The seed is set before the generator is passed to init, so the generated key depends
            // on the seed bytes, which is what lets decrypt rebuild the key encrypt used.
            sr.setSeed(seed);
            kgen.init(128, sr);
            SecretKey skey = kgen.generateKey();
            return skey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            throw new ApiException(e.getMessage(), 5950);
        } catch (NoSuchProviderException e) {
            throw new ApiException(e.getMessage(), 5981);
        }

    }

    private static byte[] encryptBytes(byte[] raw, byte[] clear) throws ApiException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            return cipher.doFinal(clear);
        } catch (NoSuchPaddingException e) {
            throw new ApiException(e.getMessage(), 5940);
        } catch (NoSuchAlgorithmException e) {
            throw new ApiException(e.getMessage(), 5941);
        } catch (InvalidKeyException e) {
            throw new ApiException(e.getMessage(), 5942);
        } catch (IllegalBlockSizeException e) {
            throw new ApiException(e.getMessage(), 5943);
        } catch (BadPaddingException e) {
            throw new ApiException(e.getMessage(), 5944);
        }
    }


    /**
     * hexToBytes can throw NumberFormatException on non-hex characters, and it is not caught here;
     * a successful result is decoded with the default charset, matching how encrypt read the
     * cleartext.
     */
    public static String decrypt(String seed, String encrypted) {
        byte[] rawKey;
        try {
            rawKey = deriveKey(seed.getBytes());
            byte[] enc = hexToBytes(encrypted);
            byte[] result = decryptBytes(rawKey, enc);
            return new String(result);
        } catch (ApiException e) {
            return encrypted;
        }
    }

    private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws ApiException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return cipher.doFinal(encrypted);
        } catch (NoSuchAlgorithmException e) {
            throw new ApiException(e.getMessage(), 5946);
        } catch (NoSuchPaddingException e) {
            throw new ApiException(e.getMessage(), 5945);
        } catch (InvalidKeyException e) {
            throw new ApiException(e.getMessage(), 5947);
        } catch (IllegalBlockSizeException e) {
            throw new ApiException(e.getMessage(), 5948);
        } catch (BadPaddingException e) {
            throw new ApiException(e.getMessage(), 5949);
        }


    }

    private static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        // Capacity is two characters per byte, which is exactly what appendHex adds for each byte;
        // null input gives an empty string.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++)
            appendHex(result, buf[i]);
        return result.toString();
    }

    private static byte[] hexToBytes(String str) {
        // Integer division drops a trailing odd character, so "ABC" gives one byte; "FF" parses to
        // 255 and byteValue turns that into -1.
        int len = str.length() / 2;
        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++)
            buffer[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
        return buffer;
    }


    private static void appendHex(StringBuffer sb, byte b) {
        // Both indexes are masked with 0xF, so only the first sixteen characters can be reached
        // and the output is plain upper-case hex. For example, byte -1 gives b >> 4 = -1, masked
        // to 15, so the result is "FF".
        String HEX = "0123456789ABCDEFGHIJKLNMOPQRSTUVWXYZ~!@";
        sb.append(HEX.charAt(b >> 4 & 0xF)).append(HEX.charAt(b & 0xF));
    }

}
