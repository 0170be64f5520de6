/*
 * Turns server JSON replies and model objects into messages posted to an Android Handler, with
 * session side effects. handleResponse reads the numeric "r" code and the "msg" text through
 * getResultCode and getMsg. handleErrorCode then posts one message chosen by the code, and runs a
 * second switch that may clear the login and broadcast, post the server text, ask ServerApi for a
 * token or a new sid, or log and toast. The send helpers store a payload in a Bundle under the
 * class's simple name, so the receiving handler must read it back with that same key.
 */
package com.dorterel.xianqianbao.api;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.util.log.Logger;
import com.google.gson.Gson;
import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.models.PreferencesManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerMessenger {
    /**
     * Public so other code can produce them; handleErrorCode hands the caller's callback to
     * ServerApi.fetchSystemToken for the first and to ServerApi.fetchNewSid for the second.
     */
    public static final int ERR_CALLBACK_OK = -100010003;
    public static final int ERR_CALLBACK_FAIL = -100010010;

    //<editor-fold desc="code">
    private static final int ERR_NONE = 0;
    private static final int ERR_UNKNOWN = -1;

    /**
     * 必须是登录状态才能访问！
     */
    private static final int ERR_LOGIN_REQUIRED = -100010001;

    private static final int ERR_CODE_2 = -100010002;

    private static final int ERR_CODE_4 = -100010004;

    private static final int ERR_CODE_6 = -100010006;

    private static final int ERR_CODE_7 = -100010007;

    private static final int ERR_CODE_8 = -100010008;

    private static final int ERR_CODE_9 = -100010009;

    private static final int ERR_CODE_16 = -100010016;

    private static final int ERR_SESSION_EXPIRED = -100010018;

    private static final int ERR_CODE_19 = -100010019;

    // string msg from server
    private static final int ERR_SERVER_MESSAGE = -1000100010;

    private static final int ERR_CODE_12 = -1000100012;

    private static final int ERR_CODE_15 = -1000100015;
    //</editor-fold>

    public static <T extends Serializable> void sendSerializableMessage(Handler handler, int msgWhat, Class<T> objClass, String json) {
        // A null json string gives a null obj, which is still sent; malformed json throws from
        // Gson before any message is obtained.
        T obj = new Gson().fromJson(json, objClass);
        Message msg = handler.obtainMessage(msgWhat);
        Bundle bundle = new Bundle();
        // The key is the simple name, e.g. com.x.Foo is stored under "Foo", and the receiver must
        // look it up with that same name.
        bundle.putSerializable(objClass.getSimpleName(), obj);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public static <T extends Parcelable> void sendParcelableFromJson(Handler handler, int msgWhat, Class<T> objClass, String json) {
        T obj = new Gson().fromJson(json, objClass);
        Message msg = handler.obtainMessage(msgWhat);
        Bundle bundle = new Bundle();
        bundle.putParcelable(objClass.getSimpleName(), obj);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Sends an existing object without parsing, using the same Bundle layout as
     * sendParcelableFromJson.
     */
    public static <T extends Parcelable> void sendParcelableMessage(Handler handler, int msgWhat, Class<T> objClass, T obj) {
        Message msg = handler.obtainMessage(msgWhat);
        Bundle bundle = new Bundle();
        bundle.putParcelable(objClass.getSimpleName(), obj);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public static <T extends Parcelable> void sendParcelableListMessage(Handler handler, int msgWhat, Class<T> objClass, ArrayList<T> obj) {
        Message msg = handler.obtainMessage(msgWhat);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(objClass.getSimpleName(), obj);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    //<editor-fold desc="broadcast">
    private static void sendBroadcast2(String action, String extra) {
        // The optional extra is stored under the action string itself, and the intent goes through
        // the app's local broadcast manager, so only receivers registered in this process get it.
        Intent intent = new Intent(action);
        if (extra != null) {
            intent.putExtra(action, extra);
        }

        ((MyApplication) MyApplication.getInstance()).getLocalBroadcastManager().sendBroadcast(intent);
    }
    //</editor-fold>

    public static void handleResponse(Handler handler, JSONObject response, Callable<Void> errCodeCallback) {
        // A missing or non-numeric "r" yields ERR_UNKNOWN (-1), and a missing "msg" yields null;
        // both still go through handleErrorCode.
        int errCode = getResultCode(response);
        String msg = getMsg(response);

        HandlerMessenger.handleErrorCode(handler, errCode, msg, errCodeCallback);
    }

    public static void handleErrorCode(Handler handler, int errCode, String msg, Callable<Void> errCodeCallback) {
        // One message is posted first: what 117 for ERR_SESSION_EXPIRED or -3, and what 2 for
        // every other code, including 0 and -1.
        switch (errCode) {
            case ERR_SESSION_EXPIRED:
            case -3: {
                sendMessage(handler, 117, null);
            }
            break;
            default:
                sendMessage(handler, 2, null);
        }

        switch (errCode) {
            case HandlerMessenger.ERR_LOGIN_REQUIRED:
                // Only acts while a uid is stored, so a second login-required reply after logout
                // posts no extra broadcast.
                if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUid())) {
                    PreferencesManager.getInstance().exitLogin();
                    ((MyApplication) MyApplication.getInstance()).clearSession();
                    sendBroadcast2("com.dorterel.xianqianbao.receiver.LoginNeedLogin", null);
                }
                break;

            // codes that need no further handling
            case HandlerMessenger.ERR_CODE_8:
            case HandlerMessenger.ERR_CODE_9:
            case HandlerMessenger.ERR_CODE_7:
            case HandlerMessenger.ERR_CODE_2:
            case HandlerMessenger.ERR_CODE_12:
            case HandlerMessenger.ERR_CODE_16:
            case 1:
                break;

            case HandlerMessenger.ERR_SERVER_MESSAGE:
                // sendMessage puts msg under "str_server_message" in the message data.
                sendMessage(handler, 8, msg);
                break;

            case HandlerMessenger.ERR_CALLBACK_OK:
                ServerApi.fetchSystemToken(errCodeCallback);
                break;

            case HandlerMessenger.ERR_CALLBACK_FAIL:
                ServerApi.fetchNewSid(errCodeCallback);
                break;

            // Every code not listed in this switch lands here, including ERR_NONE, ERR_UNKNOWN,
            // ERR_SESSION_EXPIRED and -3; e.g. r = -100010018 first posts what 117 above, then
            // logs and toasts msg, which may be null.
            default:
                Logger.e("unknown err code:" + errCode + "!!");
                ToastUtil.showImageToast(msg, true, R.drawable.icon_toast_error, false);

                break;
        }
    }

    /**
     * A null callback does nothing; any exception from call() is printed and swallowed, so the
     * caller never sees it.
     */
    public static void callSafely(Callable<Void> callback) {
        if (callback != null) {
            try {
                callback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param msg 一般只在msg.what = ERR_SERVER_MESSAGE时使用
     */
    public static void sendMessage(Handler handler, int msgWhat, String msg) {
        // A null handler drops the message without any log.
        if (handler != null) {
            Message msgToSend = handler.obtainMessage(msgWhat);

            // Without msg the message carries no data, so receivers must allow
            // "str_server_message" to be absent.
            if (msg != null) {
                Bundle bundle = new Bundle();
                bundle.putString("str_server_message", msg);
                msgToSend.setData(bundle);
            }

            handler.sendMessage(msgToSend);
        }
    }

    // ## 一部分 helper ##################################################################################################

    public static String getMsg(JSONObject json) {
        String msg = null;
        try {
            // org.json's getString coerces non-string values, so a numeric msg comes back as its
            // text.
            msg = json.getString("msg");
        } catch (JSONException e) {
            Logger.e("get 'msg' from response failed!!");
        }

        return msg;
    }

    public static int getResultCode(JSONObject json) {
        String errCode = null;
        try {
            errCode = json.getString("r");

            // Because getString coerces, "r" may be a JSON number or a numeric string; values such
            // as "1.0", or values beyond int range, throw NumberFormatException and give
            // ERR_UNKNOWN.
            return Integer.valueOf(errCode);
        } catch (JSONException e) {
            Logger.e("get 'r' from response failed!!");
            return ERR_UNKNOWN;
        } catch (NumberFormatException e) {
            Logger.e("format 'r' failed!!, r is " + errCode);
            return ERR_UNKNOWN;
        }
    }
}
