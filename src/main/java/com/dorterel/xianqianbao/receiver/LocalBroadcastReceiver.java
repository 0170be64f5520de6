/*
 * Receives app-internal broadcasts whose action is one of the six constants below, and turns some
 * of them into effects the user sees. The constructor fills the action list that getActions
 * exposes. No-connection and common-error broadcasts show an error image toast, using a string
 * extra whose key is the action name itself. The need-login broadcast hands off to
 * InitDataIntentService.startToLogin.
 */
package com.dorterel.xianqianbao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.services.InitDataIntentService;
import com.dorterel.xianqianbao.views.activities.Reg_LoginActivity;

import java.util.ArrayList;

public class LocalBroadcastReceiver extends BroadcastReceiver {


    public static final String netNoConnectionAction = "com.dorterel.xianqianbao.receiver.NetNoConnection";
    public static final String netSendRequestAction = "com.dorterel.xianqianbao.receiver.NetSendRequest";
    public static final String netGetResponseAction = "com.dorterel.xianqianbao.receiver.NetGetResponse";
    public static final String netCancelRequestAction = "com.dorterel.xianqianbao.receiver.NetCannelRequest";
    public static final String loginNeedLoginAction = "com.dorterel.xianqianbao.receiver.LoginNeedLogin";
    public static final String actionCommonErrorShowAction = "com.dorterel.xianqianbao.receiver.ActionCommonErrorShow";

    /**
     * Holds the six action strings in declaration order. getActions returns this same list object,
     * not a copy, so a caller's changes to it show up here.
     */
    private ArrayList<String> actions = new ArrayList<>();

    public LocalBroadcastReceiver() {
        actions.add(netNoConnectionAction);
        actions.add(netSendRequestAction);
        actions.add(netGetResponseAction);
        actions.add(netCancelRequestAction);
        actions.add(loginNeedLoginAction);
        actions.add(actionCommonErrorShowAction);
    }

    public ArrayList<String> getActions() {
        return actions;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.e("intent action:" + action);
        // A null action is mapped to the empty string because a switch on a null String throws.
        // The empty string matches no case and reaches the default log branch.
        if (action == null) action = "";
        switch (action) {
            case netNoConnectionAction:
                // The toast text is read from an extra whose key is the action string itself, so
                // senders must put it under that key.
                String message = intent.getStringExtra(netNoConnectionAction);
                ToastUtil.showImageToast(context, message, true, R.drawable.icon_toast_error);
                break;
            case netSendRequestAction:
                break;
            case netGetResponseAction:
                break;
            case netCancelRequestAction:
                break;
            case loginNeedLoginAction:
                // The service clears any stored user and opens the login screen, but its handler
                // drops the request when no network is connected.
                InitDataIntentService.startToLogin(context);
                break;
            case actionCommonErrorShowAction:
                String messageContent = intent.getStringExtra(actionCommonErrorShowAction);
                ToastUtil.showImageToast(context, messageContent, true, R.drawable.icon_toast_error);
                break;
            default:
                Logger.e("unknown action!!!!!");
        }

    }

    private void gotoLogin(Context context) {
        Logger.e("gotoLogin!!!!!!!!!!!!!!!!");
        Intent intent = new Intent(context, Reg_LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
