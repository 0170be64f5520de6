/*
 * Runs the pay-password entry screen in one of three modes read from the arguments: set and change
 * take a new password twice, while reset takes the old password first and then the new one twice.
 * Six-character entries arrive from the Done button or automatically from the text watcher, and
 * both go through onPasswordEntered. That method steps through the typed values kept in
 * mPayPasswordBefore and mPayPasswordAfter. Server replies come back through PayPsdHandler, which
 * either clears the state via onPasswordError or ends the flow. The key request made on the reset
 * path is followed, on reply code 49, by the modify request.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.common.util.VibratorUtil;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.PayPsdInputView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改支付密码
 */

public class PayPsdChangeFragment extends BaseFragmentManager
        implements TextWatcher, View.OnClickListener {
    /**
     * Mode values passed under the TAG key. Zero is rejected in onCreate because Bundle.getInt
     * returns 0 when the key is absent.
     */
    public static int STEP_SET = 1;
    public static int STEP_RESET = 2;
    public static int STEP_CHANGE = 3;
    public static final String TAG = "PayPsdChangeFragment";
    /**
     * Argument key for the phone verification code, which is sent only with the STEP_CHANGE
     * request to resetTradePassword.
     */
    public static final String PHONE_CODE_KEY = "PayPsdChangeFragment.phonecode";
    private PayPsdInputView mPayPasswordView;
    private TextView tips;
    /**
     * Created with the fragment, so every ServerApi call made here has a handler to reply to; the
     * handler holds this fragment only weakly.
     */
    private PayPsdHandler mHandler = new PayPsdHandler(this);
    /**
     * Old password, typed first in the reset flow; it is passed to modifyTradePassword together
     * with mPayPasswordAfter.
     */
    private String mPayPasswordBefore;
    /**
     * New password from the first new-password entry; a later entry must equal it before any
     * request is sent. While empty, the next entry counts as the first one.
     */
    private String mPayPasswordAfter;
    private int mStep;
    private Button btnDone;
    private String phoneCode;

    /**
     * Callers must put a non-zero step under TAG, or onCreate throws.
     */
    public static PayPsdChangeFragment newInstance(Bundle data) {
        PayPsdChangeFragment fragment = new PayPsdChangeFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStep = getArguments().getInt(TAG);
            phoneCode = getArguments().getString(PHONE_CODE_KEY);
        }
        // A missing or zero step would leave onPasswordEntered and the prompt logic with no valid
        // mode, so creation fails at once.
        if (mStep == 0) {
            throw new RuntimeException("get paypsdChange failed");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paypsd;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Nav_Top nav_top = (Nav_Top) rootView.findViewById(R.id.nav_top);
        tips = (TextView) rootView.findViewById(R.id.tv_hint);
        mPayPasswordView = (PayPsdInputView) rootView.findViewById(R.id.pay_psd);
        // Reset mode keeps the layout's default title and hint; onPasswordError sets its own reset
        // hint later.
        if (mStep == STEP_SET || mStep == STEP_CHANGE) {
            nav_top.setNavTitle(getString(R.string.reg_payPsd));
            tips.setText(R.string.reg_psd_hint);
        }
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onBackClick() {
                // Leaving the set flow posts an EventBusMsg with isUseInfo set, so subscribers can
                // react before the fragment is popped.
                if (mStep == STEP_SET) {
                    EventBusMsg msg = new EventBusMsg();
                    msg.isUseInfo = true;
                    EventBus.getDefault().post(msg);
                }
                popFragment();
            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onNoticeClick() {
            }
        });

        btnDone = (Button) rootView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        mPayPasswordView.addTextChangedListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //弹出键盘
        mPayPasswordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(mPayPasswordView);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                String str = mPayPasswordView.getPasswordString();
                if (TextUtils.isEmpty(str)) {
                    showToast(getString(R.string.reg_psd_isEmpty));
                    return;
                }
                // Only exactly six characters advance; for example, five digits show the size
                // toast and leave the entered text as it is.
                if (str.length() == 6) {
                    onPasswordEntered(str);
                } else {
                    showToast(getString(R.string.login_PayPsdSize));
                }
                break;
        }
    }

    /**
     * Single entry point for both the button and the text watcher; any mode other than set or
     * change takes the reset path.
     */
    private void onPasswordEntered(String str) {
        if (mStep == STEP_SET || mStep == STEP_CHANGE) {
            handleSetPassword(str);
        } else {
            handleResetPassword(str);
        }
    }

    /**
     * 修改支付密码的第一步是校验原密码,所以直接给第一值赋值,第二次输入和确认输入统一进入第二值处理
     */
    private void handleResetPassword(String str) {
        // Entries are handled in order: the first fills Before, the second fills After, and every
        // later one is compared with After. For example, old 111111, new 222222, confirm 222222
        // sends the key request; confirm 333333 only shows the mismatch toast and keeps both
        // values, so just the confirmation is retyped.
        if (TextUtils.isEmpty(mPayPasswordBefore)) {
            mPayPasswordBefore = str;
            mPayPasswordView.setText("");
            tips.setText(R.string.reg_payPsdResetHintNew);
            return;
        }
        if (TextUtils.isEmpty(mPayPasswordAfter)) {
            mPayPasswordAfter = str;
            mPayPasswordView.setText("");
            tips.setText(R.string.reg_payPsdhint);
            btnDone.setText(R.string.done);
            return;
        }
        if (!mPayPasswordAfter.equals(str)) {
            showToast(getString(R.string.psd_no_equals));
            return;
        }
        // The key request replies to mHandler, where code 49 sends modifyTradePassword using both
        // stored values, so they must still be set at that point.
        showLoading(null);
        ServerApi.fetchPayPasswordKey(mHandler, application.getUid(),
                application.getSid(), application.getAccessToken());
    }


    /**
     * Takes two entries: the first fills mPayPasswordAfter and relabels Done, and the second must
     * match it. A mismatch keeps the first value, so only the confirmation has to be retyped.
     */
    private void handleSetPassword(String str) {
        if (TextUtils.isEmpty(mPayPasswordAfter)) {
            mPayPasswordAfter = str;
            mPayPasswordView.setText("");
            tips.setText(R.string.reg_payPsdhint);
            btnDone.setText(R.string.done);
        } else {
            if (!mPayPasswordAfter.equals(str)) {
                showToast(getString(R.string.psd_no_equals));
            } else {
                showLoading(null);
                // STEP_SET and STEP_CHANGE share the entry logic but call different endpoints;
                // only STEP_CHANGE sends phoneCode.
                if (mStep == STEP_SET) {
                    //设置支付密码
                    ServerApi.setTradePassword(mHandler, mPayPasswordAfter,
                            application.getUid(), application.getSid(), application.getAccessToken());
                } else if (mStep == STEP_CHANGE) {
                    //重置支付密码
                    ServerApi.resetTradePassword(mHandler, mPayPasswordAfter, phoneCode,
                            application.getUid(), application.getSid(), application.getAccessToken());
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Advances as soon as the sixth character lands. The setText("") calls in the step
        // handlers fire this watcher again, but with length 0, so they don't re-enter
        // onPasswordEntered.
        if (mPayPasswordView.getText().toString().length() == 6) {
            //自动允许下一步操作
            onPasswordEntered(mPayPasswordView.getText().toString());
        }
    }

    /**
     * 处理错误信息
     */
    private void onPasswordError(String errorContent) {
        // Returns the flow to its first entry: both stored values are emptied, so the next six
        // digits start from the beginning, and Done reads next step again.
        Logger.e("UpdateUIByError");
        mPayPasswordView.setText("");
        mPayPasswordAfter = "";
        mPayPasswordBefore = "";
        btnDone.setText(R.string.next_step);
        // Null or empty content, which is what codes 112 to 114 pass, shows no toast.
        if (!TextUtils.isEmpty(errorContent)) {
            showStatusToast(errorContent, true);
        }
        if (mStep == STEP_CHANGE || mStep == STEP_SET) {
            tips.setText(R.string.reg_psd_hint);
        } else {
            tips.setText(R.string.reg_payPsdResetHint);
        }
        KeyboardUtils.showKeyboard(mPayPasswordView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none are handled after destruction; replies posted later are
        // caught by the handler's weak reference and isAdded checks.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives ServerApi results and drives the fragment from them. Holding the fragment weakly
     * lets it be collected while a request is still pending.
     */
    private static class PayPsdHandler extends Handler {
        private WeakReference<PayPsdChangeFragment> fragmentRef;

        PayPsdHandler(PayPsdChangeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final PayPsdChangeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // A detached fragment has no activity to toast on or finish, so late results are
            // ignored.
            if (!fragment.isAdded()) {
                return;
            }
            // Every result that gets past the checks first hides the loading indicator shown
            // before the request.
            fragment.hideLoading();
            Bundle data;
            switch (msg.what) {
                // Failure reply: vibrates, then resets the flow and shows the server's message.
                case 0:
                    VibratorUtil.vibrate3(fragment.activity, 70L);
                    data = msg.getData();
                    String content = data.getString("str_server_message");
                    fragment.onPasswordError(content);
                    break;
                case 112:
                case 113:
                case 114:
                    VibratorUtil.vibrate3(fragment.activity, 70L);
                    fragment.onPasswordError(null);
                    break;
                // Reply code 49 chains the modify request, passing the new and old passwords typed
                // in handleResetPassword.
                case 49:
                    //修改密码
                    ServerApi.modifyTradePassword(fragment.mHandler,
                            fragment.mPayPasswordAfter, fragment.mPayPasswordBefore,
                            fragment.application.getUid(), fragment.application.getSid(),
                            fragment.application.getAccessToken());
                    break;
                // This path pops back to the previous fragment, whereas codes 46 and 45 finish the
                // whole activity with RESULT_OK.
                case 58://修改密码
                    fragment
                            .showStatusToast("修改支付密码成功", false);
                    PreferencesManager.getInstance()
                            .setHavePayPsd(true);
                    fragment.popFragment();
                    break;
                case 46://重置密码
                    fragment.showStatusToast("重置支付密码成功", false);
                    PreferencesManager.getInstance()
                            .setHavePayPsd(true);
                    fragment.activity.setResult(Activity.RESULT_OK);
                    fragment.activity.finish();
                    break;
                case 45://设置密码
                    fragment.showStatusToast("设置支付密码成功", false);
                    PreferencesManager.getInstance()
                            .setHavePayPsd(true);
                    // Without a bound card, the bind-card page is opened from this fragment before
                    // the activity finishes.
                    if (!PreferencesManager.getInstance().isBindCard()) {
                        // 跳转到绑卡页面
                        Navigator.openMinePageFromFragment(fragment, 3, null);
                    }
                    fragment.activity.setResult(Activity.RESULT_OK);
                    fragment.activity.finish();
                    break;
            }
        }
    }
}
