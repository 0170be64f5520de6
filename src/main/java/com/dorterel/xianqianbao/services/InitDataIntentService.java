/*
 * Runs app start-up data tasks and the forced logout on IntentService's worker thread, one queued
 * intent at a time. Static start methods wrap each task as an intent action, and onHandleIntent
 * dispatches on that action after checking the network. Init submits the push client id until a
 * submission succeeds, refreshes an expired token and loads the user's bank cards. The red packet
 * task stores the fetched amount in preferences. The login task clears the stored session and
 * opens the login screen.
 */
package com.dorterel.xianqianbao.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.util.log.Logger;
import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.NetworkUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.BaseBean;
import com.dorterel.xianqianbao.models.bean.RedPacketAmountBean;
import com.dorterel.xianqianbao.models.bean.ResultItem;
import com.dorterel.xianqianbao.models.dataManager.BankCardManager;
import com.dorterel.xianqianbao.utils.ParamsUtils;
import com.dorterel.xianqianbao.utils.SystemUtils;
import com.dorterel.xianqianbao.utils.retrofit.ApiService;
import com.dorterel.xianqianbao.utils.retrofit.RetrofitClient;
import com.dorterel.xianqianbao.views.activities.Reg_LoginActivity;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 初始化app的数据
 */
public class InitDataIntentService extends IntentService {
    private static final String ACTION_INIT_DATA = "com.dorterel.xianqianbao.services.action.INITDATA";
    private static final String ACTION_RED_PACKET_AMOUNT = "com.dorterel.xianqianbao.services.action.REDPACKETAMOUNT";
    private static final String ACTION_TO_LOGIN = "com.dorterel.xianqianbao.services.action.toLogin";


    public InitDataIntentService() {
        super("InitDataIntentService");
    }

    /**
     * Starts this service to perform the given action. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    private static void startAction(Context context, String action) {
        Logger.e("getRedPacketAmount startThis");
        // The action string is the intent's only payload; onHandleIntent uses it to choose the
        // task.
        Intent intent = new Intent(context, InitDataIntentService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * 初始化数据
     */
    public static void startInitData(Context context) {
        startAction(context, ACTION_INIT_DATA);
    }

    public static void startRedPacketAmount(Context context) {
        startAction(context, ACTION_RED_PACKET_AMOUNT);
    }

    public static void startToLogin(Context context) {
        startAction(context,ACTION_TO_LOGIN);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            Logger.e("getRedPacketAmount startThis" + action);
            if (action == null) return;
            // With no connection, every action, including the logout-to-login one, is dropped
            // rather than retried.
            if (!NetworkUtils.isNetworkConnected(this)) {
                return;
            }
            switch (action) {
                case ACTION_INIT_DATA:
                    initUserData();
                    break;
                case ACTION_RED_PACKET_AMOUNT:
                    fetchRedPacketAmount();
                    break;
                case ACTION_TO_LOGIN:
                    logoutAndGotoLogin();

                    break;
            }
        }
    }

    private void initUserData(){
        //检测提交推送clientId
        if (!PreferencesManager.getInstance().isFirstUse()) {
            if (!PreferencesManager.getInstance().hasSendPushClientId()) {
                final String clientId = SystemUtils.getClientId();
                if (TextUtils.isEmpty(clientId)) {
                    // This return leaves the whole method, so an empty client id also skips the
                    // token refresh and the bank card load below.
                    return;
                }
                Map<String, String> map = new ParamsUtils.ParamsBuilder()
                        .put("clientId", clientId)
                        .put("ChannelName", SystemUtils.getUmengChannel())
                        .put("phoneSign", SystemUtils.getDeviceId3())
                        .put("source", "100")
                        .toMap();
                RetrofitClient.getInstance()
                        .create(ApiService.class).submitPushClientId(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe((BaseBean bean) -> PreferencesManager.getInstance().setSendPushClientId(true), error -> { });
            }
        }
        BankCardManager manager = new BankCardManager();
        // The token refresh and the bank card request are independent: the card list is requested
        // whenever a uid is stored, even if the token was just found expired.
        if (PreferencesManager.getInstance().isToeknExpired()) {
            manager.getNewToken();
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUid())) {
            manager.getMyBankCard().subscribe(card -> { }, error -> { });
        }
    }

    private void fetchRedPacketAmount(){
        Logger.e("getRedPacketAmount");
        RetrofitClient.getInstance().create(ApiService.class).getRedPacketAmount().subscribe((ResultItem<RedPacketAmountBean> item) -> {
            // Both the wrapper and its item are checked, so an empty response leaves the stored
            // amount unchanged, and errors are ignored.
            if (item != null && item.item != null) {
                Logger.e(item.item.AMOUNT);
                PreferencesManager.getInstance().setRedAmount(item.item.AMOUNT);
            }
        }, error -> { });
    }

    private void logoutAndGotoLogin() {
        // Stored login data and the application session are cleared only when a uid exists; the
        // login screen opens either way.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUid())) {
            PreferencesManager.getInstance().exitLogin();
             ((MyApplication) MyApplication.getInstance()).clearSession();
        }
        Intent intent = new Intent(getApplicationContext(), Reg_LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity. NO_USER_ACTION suppresses the user-leave-hint callback on the activity
        // being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);

    }

}
