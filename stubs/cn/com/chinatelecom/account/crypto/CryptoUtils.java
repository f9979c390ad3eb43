// Stand-in for the China Telecom account SDK's CryptoUtils (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.crypto;

import cn.com.chinatelecom.account.lib.mulutils.MULUtils;

/**
 * Opens the user info that the account SDK keeps sealed (MULUtils' triple DES under the user-info
 * key).
 */
public class CryptoUtils {

    public static String decrypt(String content, String key) {
        return MULUtils.decryptDESede(content, key);
    }
}
