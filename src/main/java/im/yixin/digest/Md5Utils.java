/*
 * Computes MD5 digests of byte arrays, returned either as the raw 16 bytes or as a 32-character
 * lowercase hex string; both methods return null when the digest cannot be computed.
 */
package im.yixin.digest;

import java.security.MessageDigest;

/**
 * 用于计算字节数组的md5
 * 
 */

public final class Md5Utils {

    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    private Md5Utils(){
      //prevent instanced
    }

    public static String toHexString(byte[] source){
        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(source);
            byte[] results = messagedigest.digest();
            char[] resultchars = new char[results.length * 2];
            int index = 0;
            for (byte result : results) {
                // Each digest byte becomes two characters, high nibble first, so byte 0xA5 gives
                // "a5"; the 0xf mask keeps the index within 0 to 15 even for negative bytes.
                resultchars[index++] = HEX_DIGITS[(result >>> 4 & 0xf)];
                resultchars[index++] = HEX_DIGITS[(result & 0xf)];
            }
            return new String(resultchars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static byte[] md5( byte[] source){
        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(source);
            return messagedigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
