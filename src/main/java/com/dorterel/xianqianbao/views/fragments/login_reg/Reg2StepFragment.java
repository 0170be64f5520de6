/*
 * Second registration step. When the fragment first attaches, it requests an SMS code for the
 * phone number handed over by the first step and starts a 60-second resend countdown. It then
 * checks the entered code, the login password and the six-digit pay password, and submits them
 * together with the device id and access token. Every server result comes back as a Message to the
 * nested MessageHandler. The handler hides the loading indicator, shows toasts, may follow up with
 * a fetchCd request, and on success refreshes the login state and shows a red-packet dialog that
 * finishes the activity. The same handler also runs the countdown and the delayed dialog, so
 * clearing it in onDestroy stops all of them.
 */
package com.dorterel.xianqianbao.views.fragments.login_reg;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.dorterel.xianqianbao.services.InitDataIntentService;
import com.dorterel.xianqianbao.utils.DeviceUtils;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.RedPacketDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 注册-输入验证码和设置密码界面
 */
public class Reg2StepFragment extends BaseFragmentManager implements View.OnClickListener {
    /**
     * Also used as the Bundle key: newInstance stores the phone number under it and onCreate reads
     * it back.
     */
    public static final String TAG = "Reg2StepFragment";

    private EditText msmCodeEdit;
    private TextView sendCodeView;
    private EditText psdEdit;

    private EditText payPsdEdit;

    private String phoneNum;
    /**
     * Kept as a field rather than a local because handler cases 9 and 15 pass it to fetchCd after
     * the register call has already returned.
     */
    private String loginPsd;

    /**
     * Counts the one-second ticks of the current countdown; startCountdown resets it to 0, and the
     * runnable stops once it reaches 60.
     */
    private int countdown;
    /**
     * Created lazily on the first countdown and then reused, so every restart reposts the same
     * runnable.
     */
    private Runnable countdownTask;

    //之前是否获取过短信验证码
    private boolean codeSent=false;

    /**
     * Receives the ServerApi results and also executes the countdown ticks and the delayed
     * red-packet dialog, which is why onDestroy clears it.
     */
    private MessageHandler handler=new MessageHandler(this);


    /**
     * The phone number must not be empty, because onCreate throws when it is missing.
     */
    public static Reg2StepFragment newInstance(String mPhone){
        Bundle bundle = new Bundle();
        bundle.putString(Reg2StepFragment.TAG,mPhone);

        Reg2StepFragment fragment = new Reg2StepFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reg_2;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            phoneNum=getArguments().getString(TAG);
        }
        // Fails at once with a RuntimeException if the arguments are missing or the number is
        // empty; nothing further in this step can work without a phone number.
        if(TextUtils.isEmpty(phoneNum)){
            throw new RuntimeException("get phone failed "+TAG);
        }
        // Starts the red-packet amount service when the fragment is created, before any
        // registration result has arrived.
        InitDataIntentService.startRedPacketAmount(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends the first code automatically; the codeSent flag stops a second automatic send if
        // this callback runs again on the same instance.
        if(!codeSent){
            sendAuthCode();
        }
    }

    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        sendCodeView=fragmentRootView.findViewById(R.id.tv_SendAuthMsg);
        psdEdit=fragmentRootView.findViewById(R.id.et_psd);
        msmCodeEdit= fragmentRootView.findViewById(R.id.et_msmCode);
        payPsdEdit = fragmentRootView.findViewById(R.id.pay_psd);

        sendCodeView.setOnClickListener(this);
        fragmentRootView.findViewById(R.id.btnDone).setOnClickListener(this);
        fragmentRootView.findViewById(R.id.tv_risk).setOnClickListener(this);
        fragmentRootView.findViewById(R.id.tv_userAgreement).setOnClickListener(this);

        Nav_Top nav_top=fragmentRootView.findViewById(R.id.nav_top);
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onNoticeClick() {}

            @Override
            public void onBackClick() {
                //会退上一步
                popFragment();
            }

            @Override
            public void onTitleClick() {}
            @Override
            public void onTVRightClick(){}
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnDone:
                submitRegister();
                break;
            case R.id.tv_SendAuthMsg:
                sendAuthCode();
                break;
            case R.id.tv_risk:
                //风控规则
                Navigator.openWebPage(activity,"https://static.lending.example/regRule/safeMsg.html");
                break;
            case R.id.tv_userAgreement:
                Navigator.openWebPage(activity,"https://static.lending.example/regRule/serviceAgreement.html");
                break;
        }
    }


    /**
     * 判断密码，提交注册
     */
    private void submitRegister(){
        // Checks run in a fixed order and the first failure shows its toast and returns. Only the
        // login password is trimmed; the code and pay password are taken as typed.
        String inputMsmCode= msmCodeEdit.getText().toString();
        loginPsd =psdEdit.getText().toString().trim();
        String payPsd =payPsdEdit.getText().toString();

        if(TextUtils.isEmpty(inputMsmCode)){
            showToast(getString(R.string.reg_code_empty));
            return;
        }

       if(TextUtils.isEmpty(loginPsd)){
            showToast(getString(R.string.login_longPsdIsEmpty));
            return;
        }

        if(TextUtils.isEmpty(payPsd)){
            showToast(getString(R.string.login_PayPsdIsEmpty));
            return;
        }

        // Both bounds are inclusive and come from integer resources. For example, with min 6 and
        // max 16, a 5-character password is rejected and a 16-character one passes.
        int min=getResources().getInteger(R.integer.min_psd_length);
        int max=getResources().getInteger(R.integer.max_psd_length);
        if(loginPsd.length()<min||loginPsd.length()>max){
            showToast(getString(R.string.login_loginPsdSize));
            return;
        }

        // The pay password must be exactly 6 characters: "12345" and "1234567" are both rejected.
        if(payPsd.length()!=6){
            showToast(getString(R.string.login_PayPsdSize));
            return;
        }

        // The pay password must differ from the login password (as trimmed), otherwise a tip toast
        // is shown.
        if(payPsd.equals(loginPsd)){
            showToast(getString(R.string.reg_longEqualsLoginPsdTips));
            return;
        }

        // The loading indicator shown here is hidden by handleMessage when the reply arrives,
        // whatever its message code.
        showLoading(null);
        ServerApi.registerSecond(handler,phoneNum,inputMsmCode,loginPsd,payPsd,
                DeviceUtils.getDeviceId(),application.getAccessToken());
    }


    /**
     * 显示注册成功的红包界面
     */
    private void showRedPacket() {
        // Waits 300 ms before showing the dialog; the post goes through the handler, so onDestroy
        // cancels it if the fragment goes away first.
        if(handler!=null){
            handler.postDelayed(() -> {
                RedPacketDialogFragment mDialog = RedPacketDialogFragment.newInstance(2);
                mDialog.setListener(new RedPacketDialogFragment.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm first opens the mine page, then finishes like cancel does; both
                        // paths set RESULT_OK before finishing.
                        Navigator.openMinePageFromActivity(activity,3,null);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
                mDialog.show(getFragmentManager(),"com.dorterel.xianqianbao.views.dialog.RedPacketDialogFragment.tag");
            }, 300);
        }
    }

    private void sendAuthCode(){
        // Set before the request is made, so even a failed request counts as sent for the
        // auto-send check in onActivityCreated.
        codeSent=true;
        showLoading(null);
        ServerApi.requestSmsCode(handler,phoneNum,application.getAccessToken());
        // The countdown starts right away, without waiting for the server to confirm the SMS was
        // sent.
        startCountdown();
    }

    private void startCountdown(){
        if(countdownTask==null){
            countdownTask = new Runnable() {
                private final int countdownSeconds=60;
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    // Trace: the first run sets countdown to 1 and shows "(59s)"; the 60th run
                    // shows "(0s)"; the next run finds countdown equal to 60 and re-enables the
                    // button.
                    if(countdown<countdownSeconds){
                        countdown++;
                        sendCodeView.setText("("+(countdownSeconds-countdown)
                                +"s)重新发送");
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_999999));
                        // Disabling the view blocks manual resends until the countdown ends, so
                        // startCountdown is never re-entered while a tick is pending.
                        sendCodeView.setEnabled(false);

                        handler.postDelayed(this,1000);
                    }else {
                        sendCodeView.setText(getString(R.string.send_auth_msg));
                        sendCodeView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        sendCodeView.setEnabled(true);
                    }
                }
            };
        }
        // Restarts from zero; the reused runnable reads this field on every tick.
        countdown=0;
        handler.post(countdownTask);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending countdown tick, delayed dialog and undelivered server
        // message for this handler.
        handler.removeCallbacksAndMessages(null);
    }



    /**
     * Static with a WeakReference, so queued messages do not keep a destroyed fragment alive.
     */
    private static class MessageHandler extends Handler{
        private WeakReference<Reg2StepFragment> fragmentRef;

        MessageHandler(Reg2StepFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the fragment has been collected or detached, because every
            // branch below touches its views or resources.
            Reg2StepFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            if(!fragment.isAdded()){
                return;
            }
            // Hidden before dispatch so each reply ends the current spinner; cases 9 and 15 show
            // it again for their follow-up request.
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
              case 7://短信验证码错误
                  fragment.showToast(fragment.getString(R.string.reg_code_error));
                  break;
                case 8://服务器返回其他错误需要提示Toast信息
                    String msgFromServer=msg.getData().getString("str_server_message");
                    if(msgFromServer!=null){
                        fragment.showToast(msgFromServer);
                    }
                    break;

                case 9:
                case 15:
                    fragment.showLoading(null);
                    // The fetchCd reply comes back to this same handler, and it uses the loginPsd
                    // saved by submitRegister.
                    ServerApi.fetchCd(fragment.handler, fragment.application.getAccessToken(),fragment.phoneNum,fragment.loginPsd);
                    break;
                case 10:
                    fragment.showToast("注册失败，请重试");
                    break;
                case 11:
                    //注册成功
                    fragment.application.refreshLoginState();
                    // Records that a pay password now exists, since registration set one.
                    PreferencesManager.getInstance().setHavePayPsd(true);
                    fragment.showRedPacket();
                    break;
            }
        }

    }
}
