/*
 * Runs start-up and login network work on an IntentService worker thread, which handles one intent
 * at a time. Each static start method sends an intent carrying one of three actions. If the intent
 * or its action is null, or there is no network, the request is dropped. INIT fetches the
 * tender-success config and, for a logged-in user, the unread counts. LOGIN passes the saved user
 * to customer service and then fetches the counts. USER_MESSAGE fetches only the counts, and all
 * three read uid, sid and token from PreferencesManager.
 */
package com.dorterel.xianqianbao.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.util.log.Logger;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.NetworkUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.utils.ServiceChatUtils;

/**
 * 第三方和用户相关的初始化：启动时的配置、登录后的客服用户信息、未读消息数
 */
public class InitThridIntentService extends IntentService {
    private static final String ACTION_INIT = "com.dorterel.xianqianbao.services.action.INIT";
    private static final String ACTION_LOGIN = "com.dorterel.xianqianbao.services.action.LOGIN";
    private static final String ACTION_USER_MESSAGE = "com.dorterel.xianqianbao.services.action.USERMESSAGE";

    public InitThridIntentService() {
        super("InitThridIntentService");
    }

    /**
     * All three start methods go through here, so they differ only in the action string.
     */
    private static void startAction(Context context, String action) {
        Intent intent = new Intent(context, InitThridIntentService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * 应用启动
     */
    public static void startInit(Context context) {
        startAction(context, ACTION_INIT);
    }

    /**
     * 登录成功后
     */
    public static void startLogin(Context context) {
        startAction(context, ACTION_LOGIN);
    }

    /**
     * 刷新未读消息数
     */
    public static void startUserMessage(Context context) {
        startAction(context, ACTION_USER_MESSAGE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Logger.e("InitThridIntentService " + action);
            if (action == null) return;
            // The intent is dropped when offline; nothing here queues it again, so a later start
            // call is needed.
            if (!NetworkUtils.isNetworkConnected(this)) {
                return;
            }
            // An action outside the three cases matches no branch and does nothing.
            switch (action) {
                case ACTION_INIT:
                    // 投资成功红包弹窗的配置
                    ServerApi.fetchTenderSuccessConfig();
                    // The counts are only fetched when logged in, since they are requested with
                    // the saved uid, sid and access token.
                    if (PreferencesManager.getInstance().isLogin()) {
                        fetchUserMessageCount();
                    }
                    break;
                case ACTION_LOGIN:
                    // 客服（七鱼）的用户信息
                    PreferencesManager manager = PreferencesManager.getInstance();
                    // These values are read from PreferencesManager, so they must already be saved
                    // when startLogin is called.
                    ServiceChatUtils.setServiceUserInfo(manager.getUid(), manager.getLoginPhoneNum(), manager.getLoginUserName());
                    fetchUserMessageCount();
                    break;
                case ACTION_USER_MESSAGE:
                    fetchUserMessageCount();
                    break;
            }
        }
    }

    /**
     * Both count requests use the same uid, sid and access token read once here.
     */
    private void fetchUserMessageCount() {
        PreferencesManager manager = PreferencesManager.getInstance();
        ServerApi.fetchUnreadSmsCount(manager.getUid(), manager.getSid(), manager.getAccessToken());
        ServerApi.fetchFriendSmsCount(manager.getUid(), manager.getSid(), manager.getAccessToken());
    }
}
