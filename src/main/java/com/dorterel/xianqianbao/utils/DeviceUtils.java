/*
 * Returns an identifier for the device: the telephony device ID when it is non-null, otherwise the
 * Android ID, which is also the result when the telephony lookup throws.
 */
package com.dorterel.xianqianbao.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorterel.xianqianbao.MyApplication;

public class DeviceUtils {
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        try {
            return ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() == null ?
                    getAndroidId() : ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            // A SecurityException from a missing phone-state permission is a RuntimeException, so
            // it also ends up here.
            return getAndroidId();
        }
    }

    private static String getAndroidId() {
        return Settings.System.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
