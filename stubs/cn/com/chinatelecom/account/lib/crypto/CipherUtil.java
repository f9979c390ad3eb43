// Stand-in for the China Telecom account SDK's CipherUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Triple DES of texts under a text key (derived from its MD5), as Base64 without breaks.
 */
public class CipherUtil {

    public static String encrypt(String text, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, AesUtil.keyOf(key, "DESede", 24));
        try {
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String data, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, AesUtil.keyOf(key, "DESede", 24));
        try {
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
