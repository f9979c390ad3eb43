// Stand-in for the China Telecom account SDK's StringUtil (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.mulutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Text helpers of the account SDK: a 32-character MD5 and random digits.
 */
public class StringUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getMD5Bit32(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String getRandomNum(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
