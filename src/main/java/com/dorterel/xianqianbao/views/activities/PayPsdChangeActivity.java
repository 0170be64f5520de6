/*
 * Lets the user set or reset the six-digit trade password after verifying an SMS code sent to the
 * stored login phone. Sending a code calls ServerApi.requestSmsCode and starts a 60-second
 * countdown on the send button. The done button checks the inputs and calls checkSmsCode.
 * Responses arrive on PsdChangeHandler: a verified code (what 6) triggers resetTradePassword, and
 * its success (what 46) records that a pay password exists and closes the screen. The same handler
 * also runs the countdown task, so removeCallbacksAndMessages in onDestroy stops both.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;

public class PayPsdChangeActivity extends BaseAppCompatActivity implements View.OnClickListener {


    /**
     * Int extra choosing the mode; when it is missing, the mode is TYPE_RESET_PSD.
     */
    public static final String EXTRA_TAG_TYPE="PayPsdChangeActivity.tag_type";
    /**
     * In this class, the two types differ only in the title that onCreate sets.
     */
    public static  int TYPE_SET_PSD=1;
    public static  int TYPE_RESET_PSD=2;
    /**
     * Seconds elapsed in the current countdown, from 0 to 60.
     */
    private int countdownSeconds;
    /**
     * Built on the first send and reused afterwards; each send resets countdownSeconds to 0.
     */
    private Runnable countdownTask;
    private TextView sendCodeText;
    private String phone;
    private EditText psdEdit;
    private EditText confirmPsdEdit;
    private EditText codeEdit;
    private boolean codeSent=false;
    private PsdChangeHandler handler=new PsdChangeHandler(this);

    private int tagType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypsdchange);
        parseIntent(getIntent());
        psdEdit=(EditText)findViewById(R.id.et_psd);
        confirmPsdEdit=(EditText)findViewById(R.id.et_psd_again);
        codeEdit=(EditText)findViewById(R.id.et_msmCode);
        sendCodeText = (TextView) findViewById(R.id.tv_SendAuthMsg);
        sendCodeText.setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
        // Both SMS calls use this stored phone number.
        phone=PreferencesManager.getInstance().getLoginPhoneNum();

        Nav_Top mNavTop=(Nav_Top) findViewById(R.id.nav_top);
        mNavTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onNoticeClick() {

            }
        });

        if(tagType==TYPE_SET_PSD){
            mNavTop.setNavTitle("设置交易密码");
        }

    }

    private void parseIntent(Intent intent) {
        tagType=intent.getIntExtra(EXTRA_TAG_TYPE,TYPE_RESET_PSD);
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.tv_SendAuthMsg:
                sendAuthCode();
                break;

            case R.id.btnDone:
                // Checks run in order and stop at the first failure: password empty, confirmation
                // empty, code empty, confirmation length not 6, entries differ. Because the last
                // check needs both entries to be equal, passing means both are 6 characters; for
                // example, "12345" in both fields fails the length check.
                if(TextUtils.isEmpty(psdEdit.getText())){
                    showToast("密码不能为空");
                    return;
                }
                if(TextUtils.isEmpty(confirmPsdEdit.getText())){
                    showToast("确认密码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(codeEdit.getText())) {
                    showToast(getString(R.string.reg_code_empty));
                    return;
                }

                if(confirmPsdEdit.getText().toString().length() != 6){
                    showToast("请输入6位数字交易密码");
                    return;
                }
                if(!confirmPsdEdit.getText().toString().equals(psdEdit.getText().toString())){
                    showToast("2次输入的密码不一致");
                    return;
                }
                String authCode = codeEdit.getText().toString();
                showLoading(null);
                // The password reset itself is sent only after this code check answers with what
                // 6.
                ServerApi.checkSmsCode(handler, phone, authCode, application.getAccessToken());
                break;
        }
    }
    private void sendAuthCode() {

        codeSent = true;
        showLoading(null);
        ServerApi.requestSmsCode(handler, phone,  application.getAccessToken());
        // The countdown starts right away and runs whatever the server answers.
        startCountdown();
    }
    private void startCountdown() {
        if (countdownTask == null) {
            countdownTask = new Runnable() {

                private final int maxSeconds = 60;

                @Override
                public void run() {
                    // Runs once immediately and then every second. The first run sets the count to
                    // 1 and shows 59s, and the 60th run shows 0s. The 61st run finds 60 and
                    // re-enables the button with its original text.
                    if (countdownSeconds < maxSeconds) {
                        countdownSeconds++;
                        sendCodeText.setText("(" + (maxSeconds-countdownSeconds) + "s)重新发送");
                        sendCodeText.setEnabled(false);
                        handler.postDelayed(this, 1000);
                    } else {
                        sendCodeText.setText(getString(R.string.send_auth_msg));
                        sendCodeText.setTextColor(getResources().getColor(R.color.color_ff4100));
                        sendCodeText.setEnabled(true);
                    }
                }
            };
        }
        countdownSeconds = 0;
        handler.post(countdownTask);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }


    private static class PsdChangeHandler extends Handler {

        /**
         * A weak reference, so that responses or countdown ticks after the activity is gone are
         * dropped instead of keeping it in memory.
         */
        private WeakReference<PayPsdChangeActivity> activityRef;

        PsdChangeHandler(PayPsdChangeActivity activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            PayPsdChangeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Every response hides the loading indicator first; case 6 shows it again for its
            // follow-up call.
            activity.hideLoading();
            switch (msg.what) {
                case 0:
                    activity.showStatusToast(msg.getData().getString("str_server_message"),true);
                    break;

                case 6:
                    // code verified, now reset the trade password
                    activity.showLoading(null);
                    // Sends the confirmation field as the new password; after onClick's checks, it
                    // equals the first field.
                    ServerApi.resetTradePassword(activity.handler,activity.confirmPsdEdit.getText().toString(),activity.codeEdit.getText().toString(),
                            activity.application.getUid(),activity.application.getSid(),activity.application.getAccessToken());
                    break;
                case 46:
                    activity.showStatusToast("重置支付密码成功",false);
                    // Records locally that a pay password now exists.
                    PreferencesManager.getInstance().setHavePayPsd(true);
                    activity.finish();
                    break;

                case 5:
                    activity.showToast(activity.getString(R.string.reg_code_send));
                    break;

                case 7:
                    activity.showToast(activity.getString(R.string.reg_code_error));
                    break;

                case 8: {
                    String serverMessage = msg.getData().getString("str_server_message");
                    // A message without server text shows nothing.
                    if (serverMessage != null) {
                        activity.showToast(serverMessage);
                    }
                    break;
                }

                default:
                    break;
            }

        }
    }
}
