package com.zalvafen.sdk_auth_ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvafen.sdk_auth_ui.crypto.AesCrypto;

/**
 * What the SDK keeps between runs: the remembered login (the password through AesCrypto) and the
 * user token that its requests carry.
 */
public class SharedData {

    private static final String PREFS = "sdk_auth_ui";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUsername(Context context, String username) {
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }

    public static String getUserName(Context context) {
        return prefs(context).getString(KEY_USERNAME, "");
    }

    public static void savePassword(Context context, String password) {
        prefs(context).edit().putString(KEY_PASSWORD,
                AesCrypto.encrypt(context.getPackageName(), password)).apply();
    }

    public static String getUserPassword(Context context) {
        String stored = prefs(context).getString(KEY_PASSWORD, "");
        return stored.length() == 0 ? "" : AesCrypto.decrypt(context.getPackageName(), stored);
    }

    public static void saveUserToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }
}
