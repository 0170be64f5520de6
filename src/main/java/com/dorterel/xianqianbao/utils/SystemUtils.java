/*
 * Static device and app helpers with no shared state. Most read from Android system services:
 * ActivityManager for running processes, PackageManager for installed packages, manifest meta-data
 * and launcher activities, and TelephonyManager and Settings for a device identifier. Methods
 * without a Context parameter take one from MyApplication.getInstance(), so they need the
 * application object to exist first.
 */
package com.dorterel.xianqianbao.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.ToastUtil;

import java.util.List;

/**
 * Description:系统工具类
 */

public class SystemUtils {
    /**
     * Compares the package name with each running process name exactly, so a process whose name
     * adds a ':' suffix does not match. The result is logged under the NotificationLaunch tag.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos
                = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                Log.i("NotificationLaunch",
                        String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }

    /**
     * Scans the running processes for the given pid. It returns null when the system returns no
     * list or no process has that pid.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }


    /**
     * 获取友盟渠道号
     */
    public static String getUmengChannel() {

        // Starts as an empty string, so a failed package lookup or missing meta-data yields "". It
        // can still be null when the meta-data bundle lacks the UMENG_CHANNEL key, since
        // Bundle.getString returns null then.
        String channelId = "";

        try {
            PackageManager packageManager = MyApplication.getInstance().getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    channelId = applicationInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channelId;
    }

    /**
     * 获取 CID
     */
    public static String getClientId() {
        String cid = PushManager.getInstance().getClientid(MyApplication.getInstance());
        // TextUtils.isEmpty covers both null and "", so callers always get a non-null string.
        if (TextUtils.isEmpty(cid)) {
            cid = "";
        }
        return cid;
    }

    /**
     * Prefers the TelephonyManager device id. It falls back to the ANDROID_ID setting when that id
     * is null or when the call throws a RuntimeException, of which SecurityException is one. The
     * lint suppressions silence the hardware-id and permission warnings.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId3() {
        String deviceId = null;
        try {
            // getDeviceId is called twice: once for the null test and once more for the returned
            // value.
            deviceId = ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() == null ? getAndroidId() : ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException re) {
            deviceId = getAndroidId();
        }
        return deviceId;
    }

    private static String getAndroidId() {
        String androidId = Settings.System.getString(MyApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 判定app 是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Loads every installed package and logs each name until a match is found. A null
        // packageName never matches, so the result is then false.
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        for (PackageInfo p : packageInfoList) {
            com.util.log.Logger.i("p.packageName===" + p.packageName);
            if (packageName != null && packageName.equals(p.packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }



    /**
     *
     *  检测的包名传进来
     */
    public static void launchApp(String packageName, Context context) {
        // Resolves the package's launcher activities and starts the first one with an explicit
        // ACTION_MAIN/CATEGORY_LAUNCHER intent. An unknown package shows a toast; a package with
        // no launcher activity does nothing.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtil.showToast("packageNameNotFound",false);
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);

        // Only the first match is used, in whatever order queryIntentActivities returns them.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }
}
