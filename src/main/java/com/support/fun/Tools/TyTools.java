package com.support.fun.Tools;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/**
 * Request signing: the init key and the sign sent with every request, and the app secret they
 * are made with. The secret is the app's hidden one, kept here as its empty stand-in.
 */
public class TyTools {
    private static final String APP_SECRET = "";
    private static String packageName = "";

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    /** The app secret. */
    public static String getSt() {
        return APP_SECRET;
    }

    /** The init key for a request made at time: a hash of the package, the time and the secret. */
    public static String getIk(Context context, String time) {
        String pkg = context != null ? context.getPackageName() : packageName;
        return HashUtils.hash(pkg + time + APP_SECRET);
    }

    /**
     * The sign over the sorted name/value pairs: a hash of "name=value&..." followed by the time
     * and the secret.
     */
    public static String getSn(List list, String time) {
        StringBuilder text = new StringBuilder();
        for (Object o : list) {
            Pair pair = (Pair) o;
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(pair.first).append('=').append(pair.second);
        }
        return HashUtils.hash(text.append(time).append(APP_SECRET).toString());
    }
}
