package com.welnelio;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID，取不到时为首次生成并保存的随机标识。
 */
class DeviceHelper {
    private static String deviceId;

    static void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            PrefsStore store = new PrefsStore(context);
            id = store.getString("bi_device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                store.put("bi_device_id", id);
            }
        }
        deviceId = id;
    }

    static String getDeviceId() {
        return deviceId;
    }
}
