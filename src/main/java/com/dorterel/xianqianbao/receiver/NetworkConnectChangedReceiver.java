/*
 * Keeps the Wi-Fi, mobile and overall network flags on the AppSession application object in step
 * with three system broadcasts. Wi-Fi enable and disable changes set the Wi-Fi-enabled flag. Wi-Fi
 * link changes set the Wi-Fi-connected and network flags. Connectivity changes read the active
 * network to set all three connection flags. Each broadcast carries one action, so only one of the
 * three blocks runs per call, and AppSession keeps the values from whichever broadcast arrived
 * last.
 */
package com.dorterel.xianqianbao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.util.log.Logger;
import com.dorterel.xianqianbao.AppSession;
import com.dorterel.xianqianbao.common.util.NetworkUtils;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    //广播接收器
    @Override
    public void onReceive(Context context, Intent intent) {
        AppSession myApp = (AppSession) context.getApplicationContext();
        //如果相等的话就说明WiFi状态发生了变化
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra defaults to 0, which matches neither handled state. Transitional
            // states, such as enabling or disabling, also leave the flag untouched.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    myApp.setWifiEnabled(true);
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    myApp.setWifiEnabled(false);
                    break;
            }
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Without this extra nothing is updated, so a Wi-Fi network-state broadcast that lacks
            // it has no effect.
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;

                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;//当然，这边可以更精确的确定状态
                // Here the network flag tracks the Wi-Fi link only. A later
                // CONNECTIVITY_ACTION intent overwrites it from the active network.
                myApp.setNetworkConnected(isConnected);
                if (isConnected) {
                    myApp.setWifiConnected(true);
                } else {
                    myApp.setWifiConnected(false);
                }
            }
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            Logger.log("CONNECTIVITY_ACTION");

            // A null active network is handled like a disconnected one: all three flags are
            // cleared before the final check below.
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.isConnected()) {


                    myApp.setNetworkConnected(true);

                    // Network types other than Wi-Fi and mobile leave the mobile and Wi-Fi flags
                    // unchanged.
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        // Wi-Fi and mobile are treated as exclusive: the active type is set true
                        // and the other false.
                        myApp.setMobileConnected(false);
                        myApp.setWifiConnected(true);
                    } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        myApp.setMobileConnected(true);
                        myApp.setWifiConnected(false);
                        Logger.e("当前移动网络连接可用 ");

                    }
                } else {
                    Logger.e("当前没有网络连接，请确保你已经打开网络 ");
                    myApp.setWifiConnected(false);
                    myApp.setMobileConnected(false);
                    myApp.setNetworkConnected(false);
                }
            } else {
                Logger.e("当前没有网络连接，请确保你已经打开网络 ");

                myApp.setWifiConnected(false);
                myApp.setMobileConnected(false);
                myApp.setNetworkConnected(false);
            }
            // This runs after the branches above, so the network value finally stored always
            // comes from NetworkUtils, whatever those branches set.
            if (NetworkUtils.isNetworkConnected(context)) {
                myApp.setNetworkConnected(true);
            } else {
                myApp.setNetworkConnected(false);
            }
        }
    }
}
