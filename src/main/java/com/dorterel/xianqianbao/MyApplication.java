/*
 * Application class that sets up logging, the shared OkHttp client, login status, the
 * customer-service SDK, the default EventBus and a startup service, and keeps the AppSession state
 * in memory. Receivers for local events, screen changes and network changes are registered only in
 * the main process. The uid, sid and access token are read lazily: an empty field is filled from
 * PreferencesManager on the next get. A 30-second window decides whether the gesture lock is asked
 * for after the app returns from the background.
 */
package com.dorterel.xianqianbao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.util.log.Logger;
import com.dorterel.xianqianbao.common.Exceptions.GlobalException;
import com.dorterel.xianqianbao.common.callback.LoginStatusManager;
import com.dorterel.xianqianbao.common.util.NetworkUtils;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.receiver.LocalBroadcastReceiver;
import com.dorterel.xianqianbao.receiver.NetworkConnectChangedReceiver;
import com.dorterel.xianqianbao.receiver.SystemBroadcastReceiver;
import com.dorterel.xianqianbao.services.InitThridIntentService;
import com.dorterel.xianqianbao.utils.QiyuImageLoader;
import com.dorterel.xianqianbao.utils.ServiceChatUtils;
import com.dorterel.xianqianbao.views.activities.GesturePsdActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication implements AppSession {
    @SuppressLint("StaticFieldLeak")
    static Context instance;

    /**
     * 20,000 ms connect and 30,000 ms read timeouts for the client built in initHttpClient.
     */
    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;

    private static final int READ_TIMEOUT_MS = 30 * 1000;

    private static final String LOG_TAG = "XQB";

    private static final String NET_LOG_TAG = "NetRequest";

    // 用户相关
    private String uid;

    private String sid;

    private String accessToken;
    // 是否联网
    private boolean networkConnected = false;

    // 设置
    private boolean mobileConnected;

    private boolean wifiConnected;

    private boolean wifiEnabled;

    private boolean tradingUnlocked;
    // 是否登录标识
    private boolean loggedIn;
    // 上次触发的时间
    private long lastActiveTime;
    // 判断手势密码是否已验证
    private boolean gestureVerified;

    public LocalBroadcastManager localBroadcastManager;
    private LocalBroadcastReceiver localReceiver;

    /**
     * Empty strings here make the first get of each value fall through to PreferencesManager.
     */
    public MyApplication() {
        uid = "";
        sid = "";
        accessToken = "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 初始化打印信息
        Logger.init(AppBuildConfig.DEBUG, LOG_TAG);

        // 初始化网络，记录网络请求
        initHttpClient();

        LoginStatusManager.init(this);

        //七鱼客服初始化
        Unicorn.init(this, ServiceChatUtils.appKey, ServiceChatUtils.buildServiceOptions(), new QiyuImageLoader(this));

        // 初始化事件总线
        org.greenrobot.eventbus.EventBus.builder()
                .throwSubscriberException(false)
                .installDefaultEventBus();
        // 仅在主进程中注册广播
        String processName = CommonUtils.getProcessName(this, android.os.Process.myPid());
        // Only the process named exactly like the package registers the receivers; other processes
        // of the app, and a null name, skip them.
        if (processName != null && processName.equals("com.dorterel.xianqianbao")) {
            initMainProcess();
        }

        // 初始化登录状态
        refreshLoginState();

        InitThridIntentService.startInit(this);
    }

    private void initMainProcess() {
        // 局部广播
        registerLocalReceivers();

        // 网络连接广播
        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        // 监听网络断开和连接
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(new NetworkConnectChangedReceiver(), filter);
    }

    private void registerLocalReceivers() {
        // 注册局部广播接收器
        if (localReceiver != null) {
            getLocalBroadcastManager().unregisterReceiver(localReceiver);
        }

        localReceiver = new LocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver supplies its own action list, so the filter matches whatever it declares.
        java.util.List<String> actions = localReceiver.getActions();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        getLocalBroadcastManager().registerReceiver(localReceiver, intentFilter);

        // 屏幕锁屏、解锁、关闭等动作的过滤器
        IntentFilter filter_screen = new IntentFilter();
        filter_screen.addAction(Intent.ACTION_SCREEN_OFF);
        filter_screen.addAction(Intent.ACTION_SCREEN_ON);
        filter_screen.addAction(Intent.ACTION_USER_PRESENT);
        filter_screen.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Screen off, screen on, unlock and system-dialog-close events go to a new
        // SystemBroadcastReceiver on each call.
        registerReceiver(new SystemBroadcastReceiver(), filter_screen);
    }

    /*
     * init okhttp
     */
    private void initHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor(NET_LOG_TAG))
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Throws GlobalException when called before onCreate has stored the context.
     */
    public static Context getInstance() {
        if (null == instance) {
            throw new GlobalException("Application context is null. Maybe you neither configured your application name with \"org.litepal.LitePalApplication\" " +
                    "in your AndroidManifest.xml, nor called LitePal.initialize(Context) method.");
        }
        return instance;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void refreshLoginState() {
        // Because getUid reloads an empty uid from PreferencesManager, a stored uid still counts
        // as logged in even after clearSession nulled the field.
        loggedIn = !TextUtils.isEmpty(getUid());
    }

    @Override
    public String getUid() {
        // The loaded value is cached in the field, so later preference changes are seen only after
        // the field becomes empty again.
        if (TextUtils.isEmpty(uid)) {
            this.uid = PreferencesManager.getInstance().getUid();
        }
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String getSid() {
        if (TextUtils.isEmpty(sid)) {
            this.sid = PreferencesManager.getInstance().getSid();
        }
        return sid;
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void clearSession() {
        // Null ids make the next getUid and getSid read PreferencesManager again; accessToken is
        // left as it is.
        sid = null;
        uid = null;
        loggedIn = false;
    }

    @Override
    public synchronized LocalBroadcastManager getLocalBroadcastManager() {
        if (null == localBroadcastManager) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        return localBroadcastManager;
    }

    @Override
    public String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = PreferencesManager.getInstance().getAccessToken();
        }
        return accessToken;
    }

    @Override
    public void onAppBackground(long backgroundAt) {
        // Acts only when logged in and the gesture screen is not in front: it stores now minus
        // backgroundAt as the last active time and sets the flag that lets shouldShowGesture
        // return true.
        if (isLoggedIn() && !GesturePsdActivity.isForeground()) {
            setLastActiveTime(System.currentTimeMillis() - backgroundAt);
            setGestureVerified(true);
        }
    }

    private void setGestureVerified(boolean needVerify) {
        gestureVerified = needVerify;
    }

    private boolean isGestureVerified() {
        return gestureVerified;
    }

    @Override
    public boolean shouldShowGesture() {
        // Example: lastActiveTime 100,000 and now 125,000 gives 25,000, under 30,000, so no prompt
        // and the time moves to now. With a gap of 30,000 or more it returns true only when logged
        // in with the flag set, then clears the flag so one trip asks once. lastActiveTime starts
        // at 0, so the first check falls outside the window.
        long now = System.currentTimeMillis();
        if (now - getLastActiveTime() < 30000L) {
            // 30s not ask
            setGestureVerified(false);
            setLastActiveTime(now);
            return false;
        } else if (isLoggedIn() && isGestureVerified()) {
            setGestureVerified(false);
            setLastActiveTime(now);
            return true;
        }
        return false;
    }

    private void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    private long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public void resetGestureState() {
        // Clears the pending flag and leaves lastActiveTime unchanged.
        setGestureVerified(false);
    }

    @Override
    public boolean isNetworkConnected() {
        // True when the receiver last saw a connection or one is present now.
        return networkConnected || NetworkUtils.isNetworkConnected(this);
    }

    /**
     * isNetworkConnected ORs this with a live check, so storing false does not hide a connection
     * that is present now.
     */
    @Override
    public void setNetworkConnected(boolean networkConnected) {
        this.networkConnected = networkConnected;
    }

    /**
     * These flags are in memory only and start false in each new process.
     */
    @Override
    public boolean isMobileConnected() {
        return mobileConnected;
    }

    @Override
    public void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
    }

    @Override
    public boolean isWifiConnected() {
        return wifiConnected;
    }

    @Override
    public void setWifiConnected(boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    @Override
    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    @Override
    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    @Override
    public boolean isTradingUnlocked() {
        return tradingUnlocked;
    }

    @Override
    public void setTradingUnlocked(boolean tradingUnlocked) {
        this.tradingUnlocked = tradingUnlocked;
    }
}
