/*
 * Second step of password recovery: it takes a phone number and code from its arguments, collects
 * a new password twice, checks it locally and sends it with ServerApi.modifyPassword. Replies
 * arrive as Messages on ForgetPsdHandler, which hides the loading indicator and branches on
 * msg.what. One reply code makes it call ServerApi.fetchCd with the stored phone and confirmed
 * password, and another refreshes login state, opens the login page and finishes the activity. The
 * confirmed password is kept in a field between the click and that follow-up request so the
 * handler can reuse it.
 */
package com.dorterel.xianqianbao.views.fragments.login_reg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;

/**
 *  描    述：找回密码第二步------重置密码界面
 */
public class ForgetPsdFragment extends BaseFragmentManager {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String PHONE_ARG = "ForgetPsdFragment.phone";
    private static final String CODE_ARG = "ForgetPsdFragment.code";
    private EditText psdEdit, psdAgainEdit;
    private String phone;
    private String code;
    /**
     * Set on each Done click before the request is sent and read later by the handler's fetchCd
     * call; it is null until the first click.
     */
    private String confirmPsd;
    /**
     * Created with the fragment and holding it only through a WeakReference; it receives server
     * replies and also runs the delayed keyboard Runnable.
     */
    private ForgetPsdHandler handler = new ForgetPsdHandler(this);

    /**
     * The only way shown to supply the arguments: onCreate throws when either value is missing or
     * empty, so both must be non-empty.
     */
    public static ForgetPsdFragment newInstance(String phone, String code) {
        Bundle args = new Bundle();
        args.putString(PHONE_ARG, phone);
        args.putString(CODE_ARG, code);
        ForgetPsdFragment fragment = new ForgetPsdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString(PHONE_ARG);
            code = getArguments().getString(CODE_ARG);
        }
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code))
            throw new RuntimeException("ForgetPsd get phone and code failed");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A Runnable posted this way is run directly by the handler and never reaches
        // handleMessage, so it does not pass through the msg.what switch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(psdEdit);
            }
        }, 300L);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        Nav_Top top = (Nav_Top) v.findViewById(R.id.nav_top);

        top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onNoticeClick() {
            }

            @Override
            public void onTVRightClick() {
            }

            @Override
            public void onTitleClick() {
            }
        });

        psdEdit = (EditText) v.findViewById(R.id.et_psd);
        psdAgainEdit = (EditText) v.findViewById(R.id.et_psdAgain);

        v.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String psd = psdEdit.getText().toString();
                confirmPsd = psdAgainEdit.getText().toString();
                // Checks stop at the first failure: empty fields, then a first password outside 6
                // to 20 characters, then a mismatch; e.g. "abc12" (5 characters) fails the length
                // check even when both fields match.
                if (TextUtils.isEmpty(psd) || TextUtils.isEmpty(confirmPsd)) {
                    showToast("密码不能为空");
                } else if (psd.length() < 6 || psd.length() > 20) {
                    showToast(getString(R.string.login_loginPsdSize));
                } else if (!psd.equals(confirmPsd)) {
                    showToast("密码不一致");
                } else {
                    // confirmPsd equals psd at this point; the reply comes back to handler.
                    ServerApi.modifyPassword(handler, phone, confirmPsd, code,
                            application.getUid(), application.getAccessToken());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forgetpsd;
    }

    private static class ForgetPsdHandler extends Handler {
        private WeakReference<ForgetPsdFragment> fragmentRef;

        ForgetPsdHandler(ForgetPsdFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message when the fragment has been collected or is no longer attached,
            // because every branch below touches its views or activity.
            ForgetPsdFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) {
                return;
            }
            // Hidden before the switch so every reply, including unhandled codes, clears the
            // indicator; case 15 shows it again for its own request.
            fragment.hideLoading();
            switch (msg.what) {
                case 11:
                    fragment.showStatusToast("重置密码成功", false);
                    // Logged in with the new password: the login page opened below closes itself.
                    fragment.application.refreshLoginState();
                    Navigator.openLoginPage(fragment.activity);
                    fragment.activity.finish();
                    break;
                case 15:
                    fragment.showLoading(null);
                    // Sent with the same handler, so the reply to this request comes back through
                    // this switch.
                    ServerApi.fetchCd(fragment.handler, fragment.application.getAccessToken(),
                            fragment.phone, fragment.confirmPsd);
                    break;
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 8:
                    // A toast appears only when the server supplied a message string; a missing
                    // one is ignored.
                    String s = msg.getData().getString("str_server_message");
                    if (s != null) fragment.showToast(s);
                    break;
            }
        }
    }
}
