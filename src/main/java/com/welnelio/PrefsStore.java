package com.welnelio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 统计用的本地键值存储。
 */
class PrefsStore {
    private final SharedPreferences prefs;

    PrefsStore(Context context) {
        prefs = context.getSharedPreferences("bi_data", Context.MODE_PRIVATE);
    }

    void put(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    void put(String key, Boolean value) {
        putBoolean(key, value.booleanValue());
    }

    void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    long getLong(String key, long defValue) {
        try {
            return prefs.getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /** 以字符串读取，保存为数值的也一并转成字符串。 */
    String getString(String key, String defValue) {
        Object value = prefs.getAll().get(key);
        return value == null ? defValue : String.valueOf(value);
    }
}
