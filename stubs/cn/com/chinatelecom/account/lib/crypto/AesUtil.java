// Stand-in for the China Telecom account SDK's AesUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of texts under a text key (the MD5 of the key is the AES key), as Base64 without breaks.
 * An empty key is refused.
 */
public class AesUtil {

    static SecretKeySpec keyOf(String key, String algorithm, int length) throws GeneralSecurityException {
        if (key == null || key.length() == 0) {
            throw new GeneralSecurityException("no key");
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = md5[i % md5.length];
            }
            return new SecretKeySpec(bytes, algorithm);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key, "AES", 16));
        try {
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String data, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key, "AES", 16));
        try {
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
