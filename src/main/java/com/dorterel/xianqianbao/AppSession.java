/*
 * Contract for session state shared across the process: the user's uid, sid and access token,
 * network and Wi-Fi flags, the gesture-lock timing checks, a trading-unlock flag and a shared
 * LocalBroadcastManager. MyApplication implements it, so callers read and change one in-memory
 * copy of this state per process.
 */
package com.dorterel.xianqianbao;

import android.support.v4.content.LocalBroadcastManager;

public interface AppSession {

    void setUid(String uid);

    void setSid(String sid);

    String getUid();

    String getSid();

    void setNetworkConnected(boolean networkConnected);

    void setAccessToken(String accessToken);

    void clearSession();

    String getAccessToken();

    void onAppBackground(long backgroundAt);

    LocalBroadcastManager getLocalBroadcastManager();

    boolean shouldShowGesture();

    void resetGestureState();

    boolean isNetworkConnected();

    boolean isLoggedIn();

    void refreshLoginState();

    boolean isMobileConnected();

    void setMobileConnected(boolean enabled);

    boolean isWifiConnected();

    void setWifiConnected(boolean enabled);

    boolean isWifiEnabled();

    void setWifiEnabled(boolean enabled);

    boolean isTradingUnlocked();

    void setTradingUnlocked(boolean enabled);
}
