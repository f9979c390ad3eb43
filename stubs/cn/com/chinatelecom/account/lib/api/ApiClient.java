// Stand-in for the China Telecom account SDK's ApiClient (cn.com.chinatelecom.account), which no registry serves.
package cn.com.chinatelecom.account.lib.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.com.chinatelecom.account.lib.crypto.AesUtil;
import cn.com.chinatelecom.account.lib.mulutils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request bodies of the account service and the sealing of their values with the app secret.
 * A body names the client (app id), the interface (apiId, format, version), carries the
 * parameters and an HMAC-SHA1 signature of all of it under the app secret. buildRequest seals the
 * parameters (AES under the app secret); buildAuthRequest sends them as they are, for requests
 * whose sensitive values are sealed already.
 */
public class ApiClient {

    public static String buildRequest(String apiId, String format, String version, String appId, String appSecret, Map params) {
        String paras = toParamString(params);
        String sealed = encrypt(paras, appSecret);
        return body(apiId, format, version, appId, appSecret, sealed, "1");
    }

    public static String buildAuthRequest(String apiId, String format, String version, String appId, String appSecret, Map params) {
        return body(apiId, format, version, appId, appSecret, toParamString(params), "0");
    }

    private static String body(String apiId, String format, String version, String appId, String appSecret,
                               String paras, String sealed) {
        String sign = sign(appId + apiId + format + version + paras, appSecret);
        return "appId=" + encode(appId) + "&clientType=" + encode(apiId) + "&format=" + encode(format)
                + "&version=" + encode(version) + "&sealed=" + sealed + "&paras=" + encode(paras)
                + "&sign=" + sign;
    }

    /** The parameters sorted by name as name=value pairs joined by '&'. */
    public static String toParamString(Map params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Iterator it = new TreeMap(params).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /** The text sealed under the secret, or "" without a secret. */
    public static String encrypt(String text, String secret) {
        try {
            return AesUtil.encrypt(text, secret);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** The text that encrypt sealed, or null when it does not open under the secret. */
    public static String decryptData(String data, String secret) {
        try {
            return AesUtil.decrypt(data, secret);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** A page's answer: sealed JSON opened under the secret, or plain JSON as it is. */
    public static JSONObject decryptJson(String text, String secret) {
        if (text == null) {
            return null;
        }
        String plain = text.trim().startsWith("{") ? text : decryptData(text, secret);
        if (plain == null) {
            return null;
        }
        try {
            return new JSONObject(plain);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The answer handed to the app's listener: a sealed "data" is opened and its fields set beside. */
    public static JSONObject toCallbackResult(JSONObject json, String secret) {
        String data = json.optString("data");
        if (data.length() > 0 && !data.startsWith("{")) {
            JSONObject fields = decryptJson(data, secret);
            if (fields != null) {
                try {
                    for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                        String name = it.next();
                        json.put(name, fields.get(name));
                    }
                    json.remove("data");
                } catch (JSONException e) {
                    return json;
                }
            }
        }
        return json;
    }

    /** A fresh key for sealing one answer, tied to the app key. */
    public static String createAesKey(String appKey) {
        try {
            return StringUtil.getMD5Bit32(appKey + System.nanoTime() + StringUtil.getRandomNum(8)).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String text, String secret) {
        if (secret == null || secret.length() == 0) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            byte[] digest = mac.doFinal(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
