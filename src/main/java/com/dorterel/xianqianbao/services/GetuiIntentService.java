/*
 * Handles callbacks from the Getui push SDK. Each transmitted message is first acknowledged back
 * to the SDK with a feedback call. Its payload bytes are then decoded to text, parsed as a JSON
 * PushBean and posted as a system notification. The tap target depends on the push's action type,
 * whether the app process is alive and the login state. Command results are routed by action code
 * to handlers that only log them. The client-id callback only logs, and the online-state and
 * service-pid callbacks do nothing.
 */
package com.dorterel.xianqianbao.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.callback.LoginStatusManager;
import com.dorterel.xianqianbao.utils.SystemUtils;
import com.dorterel.xianqianbao.models.PushBean;
import com.dorterel.xianqianbao.views.activities.WebActivity;
import com.dorterel.xianqianbao.views.activities.WelcomeActivity;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService {


    /**
     * Static, so the count lasts across callbacks within the process. It starts at -1, so the
     * first matching test message gets the suffix 0.
     */
    private static int testMessageCount = -1;

    private static final String TAG = "GetuiSdkDemo";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decodes the bytes with the platform default charset.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);

            // Only this exact test text is altered. The first such message becomes the text
            // followed by "-0", the second "-1", and so on; every text then goes to handlePayload.
            if (data.equals("收到一条透传测试消息")) {
                data = data + "-" + (++testMessageCount);
            }

            handlePayload(data, 0);

        }

        Log.d(TAG, "---------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // The action code decides which message subtype the command is cast to. Codes other than
        // these two are only logged above.
        if (action == 10009) {
            onSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            onFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }

    }


    private void onSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // This default covers codes not listed below, so an unlisted code is reported as an
        // unknown failure. The result is only written to the debug log.
        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    private void onFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }


    /**
     * Any exception from parsing or building the notification is caught and dropped, so malformed
     * JSON yields no notification and no error log. A null bean, which Gson returns for empty
     * input, is skipped as well.
     */
    private void handlePayload(String data, int offLine) {
        try {
            Gson gson = new Gson();
            PushBean bean = gson.fromJson(data, PushBean.class);
            if (bean != null) {
                showNotification(bean);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the notification from the bean's title, message and optional big text, and attaches a
     * tap intent chosen by actionType. Type 1 opens the welcome screen. Type 2 opens the link
     * either in WebActivity (when the app is alive and the user is logged in) or through the
     * welcome screen, which carries the link in the input_load_url extra.
     */
    private void showNotification(PushBean bean) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(bean.title);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        Intent intent = new Intent();
        if (bean.actionType == 1) {// 打开app
            // The alive check uses a fixed package name. When the process is not running, NEW_TASK
            // is added so the welcome screen starts in a new task.
            boolean isAppActive = SystemUtils.isAppAlive(this, "com.dorterel.xianqianbao");
            if (!isAppActive) {// app没打开,启动app
                intent.setClass(this, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            } else {// App已打开
                if (LoginStatusManager.getInstance().isSessionActive()) {
                    intent.setClass(this, WelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                } else {
                    intent.setClass(this, WelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
            }
        } else if (bean.actionType == 2) {// 网页
            if (!TextUtils.isEmpty(bean.urlLink)) {
                boolean isAppActive = SystemUtils.isAppAlive(this, "com.dorterel.xianqianbao");
                if (!isAppActive) {// 打开入口
                    intent.setClass(this, WelcomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.putExtra("input_load_url", bean.urlLink);
                } else {// app已经打开
                    // Only a logged-in user is sent straight to the web page. Otherwise the link
                    // is passed to the welcome screen under the same extra key.
                    if (LoginStatusManager.getInstance().isLoggedIn()) {
                        intent.setClass(this, WebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("input_load_url", bean.urlLink);
                    } else {// 没登陆,启动入口页
                        intent.setClass(this, WelcomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.putExtra("input_load_url", bean.urlLink);
                    }

                }
            }
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent, whose
        // extras are replaced by those of the newest intent.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // When big text is present, the expanded style shows the title and that text, and msg is
        // not set. Otherwise msg becomes the collapsed content text.
        if (!TextUtils.isEmpty(bean.bigText)) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(bean.title).bigText(bean.bigText);
            builder.setStyle(bigTextStyle);
        } else {
            builder.setContentText(bean.msg);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id 111 is fixed, each new push replaces the previous notification instead of
        // adding another.
        notificationManager.notify(111, builder.build());
    }
}
