package com.welnelio;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 监听信号强度，供暂停时记录。
 */
class PhoneStateHelper {
    private static PhoneStateListener listener;
    private static int signalLevel = -1;

    static synchronized PhoneStateListener getPhoneStateListener(Context context) {
        if (listener == null) {
            listener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    signalLevel = signalStrength.getLevel();
                }
            };
        }
        return listener;
    }

    /** 最近一次的信号等级（0-4），未收到时为 -1。 */
    static int getSignalLevel() {
        return signalLevel;
    }
}
