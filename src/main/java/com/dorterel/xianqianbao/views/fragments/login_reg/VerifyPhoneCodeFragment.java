/*
 * SMS verification step shared by three flows, chosen by an int type argument: recovering the
 * login password, recovering the pay password, and binding a phone number. It sends a code to the
 * given phone the first time it attaches and runs a 60-second resend countdown. The entered code
 * goes to checkSmsCode, and when the handler reports success it branches on the type. It opens
 * ForgetPsdFragment, opens PayPsdChangeFragment, or posts a bind request whose success saves
 * mobile, uid and sid and finishes the activity. Server replies, the countdown and the delayed
 * keyboard all run on one weakly referencing handler that onDestroy clears.
 */
package com.dorterel.xianqianbao.views.fragments.login_reg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.HandlerMessenger;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.callback.JsonResponseCallback;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.fragments.mine.PayPsdChangeFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码校验界面：找回登录密码、找回支付密码、绑定电话号码
 */

public class VerifyPhoneCodeFragment extends BaseFragmentManager implements View.OnClickListener{
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_ACTIVITY_TYPE ="input_activity_type";//传入的界面类型
    private static final String EXTRA_ACTIVITY_PHONE ="input_activity_phone";//传入的电话号码
    //界面类型
    public static final int TYPE_FORGET_LOGIN_PSD=1;//找回登录密码
    public static final int TYPE_FORGET_PAY_PSD=2;//找回支付密码
    /**
     * The flow codes are 1, 2 and 6; 0 is reserved as the missing value, and onCreate rejects it.
     */
    public static final int TYPE_BIND_PHONE=6;//绑定电话号码

    private int activityType;
    private String phone;
    /**
     * Holds the submitted code so that the later success branches can forward it to the next
     * screen or the bind request.
     */
    private String code;

    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView phoneView;
    private Runnable countdownTask;
    /**
     * Ticks elapsed in the current countdown, from 0 to 60, reset on every send.
     */
    private int countdown;

    //之前是否获取过短信验证码
    private boolean codeSent=false;

    /**
     * Carries the ServerApi replies, the bind result, the countdown ticks and the delayed keyboard
     * call.
     */
    private MessageHandler handler=new MessageHandler(this);

    public static VerifyPhoneCodeFragment newInstance(int type,String phone){
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ACTIVITY_TYPE,type);
        bundle.putString(EXTRA_ACTIVITY_PHONE,phone);
        VerifyPhoneCodeFragment fragment = new VerifyPhoneCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            activityType=getArguments().getInt(EXTRA_ACTIVITY_TYPE);
            phone=getArguments().getString(EXTRA_ACTIVITY_PHONE);
        }
        // Bundle.getInt returns 0 when the key is absent, so a missing type and a missing phone
        // both end in this exception.
        if(activityType==0||phone==null){
            throw new RuntimeException("The incoming activity data is incorrect!!!");
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends only once per instance; the keyboard call below is posted 100 ms later whether or
        // not a code is sent.
        if(!codeSent){
            sendCode();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(codeEdit);
            }
        },100);

    }

    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        Nav_Top nav_top= fragmentRootView.findViewById(R.id.nav_top);
        Button logoutView=fragmentRootView.findViewById(R.id.btnDone);
        // TYPE_FORGET_LOGIN_PSD matches neither branch and keeps the layout's default title and
        // button text.
        if(activityType==TYPE_BIND_PHONE){
            nav_top.setNavTitle(getString(R.string.login_bindPhone));
            logoutView.setText(getString(R.string.done));
        }else if(activityType==TYPE_FORGET_PAY_PSD){
            nav_top.setNavTitle(getString(R.string.login_forgetPsd));
        }


        codeEdit = fragmentRootView.findViewById(R.id.et_msmCode);
        sendCodeView = fragmentRootView.findViewById(R.id.tv_SendAuthMsg);
        phoneView = fragmentRootView.findViewById(R.id.tv_Phone);

        sendCodeView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onNoticeClick() {}
            @Override
            public void onBackClick() {
                popFragment();
            }
            @Override
            public void onTitleClick() {
            }
            @Override
            public void onTVRightClick(){

            }
        });

        // The full number stays in the phone field for requests; only the label shows the masked
        // form.
        phoneView.setText(CommonUtils.maskMiddleDigits(phone));
    }

    /**
     * 发送短信验证码
     */
    private void sendCode(){
        // Marked before the request is made, so a failed send still stops the automatic resend in
        // onActivityCreated.
        codeSent=true;
        showLoading(null);
        Logger.e(phone);
        ServerApi.requestSmsCode(handler,phone,application.getAccessToken());
        startCountdown();
    }

    private void startCountdown(){
        if(countdownTask==null){
            countdownTask = new Runnable() {
                private final int countdownSeconds=60;
                @Override
                public void run() {
                    // Trace: the first run shows "(59s)", the 60th shows "(0s)", and the 61st
                    // restores the label, the accent color and the enabled state.
                    if(countdown<countdownSeconds){
                        countdown++;
                        sendCodeView.setText("("+(countdownSeconds-countdown)
                                +"s)重新发送");
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_999999));
                        sendCodeView.setEnabled(false);

                        // Reposts itself every second through the handler, which is why clearing
                        // the handler in onDestroy ends the countdown.
                        handler.postDelayed(this,1000);
                    }else {
                        sendCodeView.setText(getString(R.string.send_auth_msg));
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_ff4100));
                        sendCodeView.setEnabled(true);
                    }
                }
            };
        }
        // Resets the counter and reposts the single reused runnable; the button stays disabled
        // while ticks are pending, so a restart cannot overlap a running countdown.
        countdown=0;
        handler.post(countdownTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending tick, the delayed keyboard call and any queued server reply.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnDone:
                // An empty field is rejected before anything is stored or sent.
                if(TextUtils.isEmpty(codeEdit.getText())){
                    showToast(getString(R.string.reg_code_empty));
                    return;
                }
                // Saved before the check request, because case 6 in the handler reads this field
                // once the server confirms the code.
                code=codeEdit.getText().toString();
                showLoading(null);
                ServerApi.checkSmsCode(handler,phone,code,application.getAccessToken());
                break;
            case R.id.tv_SendAuthMsg:
                sendCode();
                break;

        }
    }

    /**
     * 打开支付密码修改 传入跳转标记
     */
    private void openPayPsdChange(){

        Bundle bundle=new Bundle();
        // Passes the verified code and the STEP_CHANGE marker under the keys that
        // PayPsdChangeFragment is given here.
        bundle.putString("PayPsdChangeFragment.phonecode",code);
        bundle.putInt("PayPsdChangeFragment",PayPsdChangeFragment.STEP_CHANGE);
        addFragment(PayPsdChangeFragment.newInstance(bundle));
    }

    /**
     * 绑定电话号码
     */
    private void bindPhone(final String code, final String mobile, final String loginName){
        // verycode is the md5 of the SMS code followed by the access token; the raw code is not
        // sent. The callback runs outside the handler, so on success it posts 13 to move the UI
        // work into handleMessage.
        OkHttpUtils.post().url("https://app.lending.example/login/bindPhone").tag("XQB")
                .addParams("mobile",mobile)
                .addParams("at", application.getAccessToken())
                .addParams("verycode", CommonUtils.md5(code+application.getAccessToken()))
                .addParams("loginName",loginName)//登录账号
                .build().execute(new JsonResponseCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                handleResponse((JSONObject) response,id);
            }


            public void handleResponse(JSONObject response, int id) {
                Logger.e("bindPhoneNum Response received");

                // Result code 1 means success. Only in that case are the item fields read and
                // saved, both to preferences and to the running application.
                if(1==HandlerMessenger.getResultCode(response)){
                    try {
                        JSONObject item=response.getJSONObject("item");
                        String phone=item.getString("mobile");
                        String uid=item.getString("uid");
                        String sid=item.getString("sid");
                        //存入并通知外部
                        PreferencesManager.getInstance().setLoginPhoneNum(phone);
                        PreferencesManager.getInstance().setUid(uid);
                        PreferencesManager.getInstance().setSid(sid);

                        application.setUid(uid);
                        application.setSid(sid);
                        // Message 13 makes handleMessage hide the loading indicator, refresh the
                        // login state and finish the activity.
                        handler.sendEmptyMessage(13);
                    }catch (JSONException e){
                        Logger.e("parse response of bindPhoneNum failed!!");
                    }
                }else{
                    // Any other result goes to HandlerMessenger, which receives a callable that
                    // repeats this bindPhone call with the same code, mobile and login name.
                    HandlerMessenger.handleResponse(handler, response, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            bindPhone(code,mobile,loginName);
                            return null;
                        }
                    });
                }
            }

            @Override
            public void showError(String errMsg) {
                super.showError(errMsg);
                // Network or parse errors are shown as a status toast after the base callback's
                // own handling.
                showStatusToast(errMsg,true);
            }
        });
    }

    /**
     * Static with a WeakReference; replies that arrive after the fragment is detached are dropped.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<VerifyPhoneCodeFragment> fragmentRef;

        MessageHandler(VerifyPhoneCodeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VerifyPhoneCodeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            if(!fragment.isAdded()){
                return;
            }
            // Hidden before dispatch; the bind branch shows it again because bindPhone starts a
            // second request.
            fragment.hideLoading();

            switch (msg.what){
                case 0:
                    /*
                      msg有可能是Toast提示语或者是处理错误的状态码
                     */
                    fragment.showStatusToast(msg.getData().getString("str_server_message"),true);
                    break;
                case 5://发送短信验证码成功
                    fragment.showToast(fragment.getString(R.string.reg_code_send));
                    break;
                case 6://验证码校验成功
                    // Uses the type fixed in onCreate; any type other than these three falls
                    // through and does nothing.
                    switch (fragment.activityType){
                        case TYPE_FORGET_LOGIN_PSD://找回登录密码
                            fragment.addFragment(ForgetPsdFragment.newInstance(fragment.phone,fragment.code));
                            break;
                        case TYPE_FORGET_PAY_PSD://找回支付密码
                            fragment.openPayPsdChange();
                            break;
                        case TYPE_BIND_PHONE://绑定电话号码
                            fragment.showLoading(null);
                            // The login name comes from stored preferences, not from this screen,
                            // and is sent as the account to bind.
                            fragment.bindPhone(fragment.code,fragment.phone,PreferencesManager.getInstance().getLoginUserName());
                            break;
                    }

                    break;
              case 7://短信验证码错误
                  fragment.showToast(fragment.getString(R.string.reg_code_error));
                  break;
                case 8://服务器返回其他错误需要提示Toast信息
                    String msgFromServer=msg.getData().getString("str_server_message");
                    if(msgFromServer!=null){
                        fragment.showToast(msgFromServer);
                    }
                    break;

                case 13://绑定电话号码成功
                    fragment.showStatusToast("绑定手机号码成功",true);
                    fragment.application.refreshLoginState();
                    // Finishes the whole hosting activity rather than popping this fragment.
                    fragment.activity.finish();
                    break;
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verifyphonecode;
    }

}
