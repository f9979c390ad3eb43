// Stand-in for the China Telecom account SDK's MULUtils (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.mulutils;

import java.security.GeneralSecurityException;
import java.util.Iterator;

import cn.com.chinatelecom.account.lib.crypto.AesUtil;
import cn.com.chinatelecom.account.lib.crypto.CipherUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account SDK's sealing of cached values and answers.
 * The SDK's XXTEA scheme is not carried: encryptXXTea/decryptXXTea seal with AES (hex) instead,
 * and a text that this scheme did not produce (such as the SDK's own encoded cache names) comes
 * back from decryptXXTea unchanged, still encoded, and serves as an opaque name.
 */
public class MULUtils {

    public static String encryptXXTea(String text, String key) {
        try {
            return toHex(android.util.Base64.decode(AesUtil.encrypt(text, key), android.util.Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    public static String decryptXXTea(String hex, String key) {
        try {
            String base64 = android.util.Base64.encodeToString(fromHex(hex), android.util.Base64.NO_WRAP);
            return AesUtil.decrypt(base64, key);
        } catch (GeneralSecurityException e) {
            return hex;
        } catch (IllegalArgumentException e) {
            return hex;
        }
    }

    public static String encryptDESede(String text, String key) {
        try {
            return CipherUtil.encrypt(text == null ? "" : text, key);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** The text sealed by encryptDESede, or "" for anything else. */
    public static String decryptDESede(String data, String key) {
        if (data == null || data.length() == 0) {
            return "";
        }
        try {
            return CipherUtil.decrypt(data, key);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * Opens the sealed "data" of an answer (sealed with the request's encryptKey) and puts its
     * fields beside result and msg. An answer without sealed data is returned as it is.
     */
    public static JSONObject decryptResponseData(JSONObject response, String key) {
        if (response == null) {
            return new JSONObject();
        }
        String data = response.optString("data");
        if (data.length() == 0 || data.startsWith("{")) {
            return response;
        }
        String plain = decryptDESede(data, key);
        if (plain.length() == 0) {
            return response;
        }
        try {
            JSONObject fields = new JSONObject(plain);
            for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                String name = it.next();
                response.put(name, fields.get(name));
            }
            response.remove("data");
        } catch (JSONException e) {
            return response;
        }
        return response;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("not hex");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
