/*
 * Phone entry screen shared by registration (type 0) and phone binding (TYPE_BIND_PHONE): it
 * inserts spaces into the number while typing, strips them again, checks the length and sends it
 * with ServerApi.writeMobile. RegHandler routes the reply by msg.what and by type: code 3 leads to
 * the next registration step or phone-code verification, code 4 to the login screen or a binding
 * error, and code 0 to the server's message. The type read in onCreate also sets the title and
 * decides whether onResume closes the activity for a logged-in user.
 */
package com.dorterel.xianqianbao.views.fragments.login_reg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.CleanableEditText;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;

/**
 *  描    述：注册第一步输入电话号码界面、
 */
public class Login_RegFragment extends BaseFragmentManager implements TextWatcher, View.OnClickListener {
    public static final String KEY_TYPE = "Login_RegFragment.type";
    public static final int TYPE_BIND_PHONE = 1;

    private CleanableEditText phoneEdit;
    private String phone;
    /**
     * Text length after the previous change; onTextChanged compares against it to tell deletions
     * from insertions.
     */
    private int lastLength = 0;
    /**
     * Stays 0, the registration mode, when no arguments were set.
     */
    private int type = 0;

    private RegHandler handler = new RegHandler(this);

    public static Login_RegFragment newInstance(int type) {
        Login_RegFragment fragment = new Login_RegFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(KEY_TYPE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user is sent away, except in binding mode.
        if (type != TYPE_BIND_PHONE && application.isLoggedIn()) activity.finish();
    }

    private void requestCode() {
        // When isNetworkConnected() is false, a no-network toast is shown and nothing is sent.
        if (!application.isNetworkConnected()) {
            showToast(getString(R.string.err_noNet));
            return;
        }
        // Spaces added by onTextChanged are stripped first, e.g. "138 0013 8000" becomes
        // "13800138000" with length 11. Empty gives the enter-phone hint, 1 to 7 digits the
        // correct-phone hint, and 8 or more is sent.
        phone = phoneEdit.getText().toString().replace(" ", "");
        int length = phone.length();
        if (length == 0) {
            showToast(getString(R.string.login_hint_EnterPhone));
        } else if (length > 0 && length < 8) {
            showToast(getString(R.string.login_hint_EnterCorrectPhone));
        } else {
            showLoading(null);
            ServerApi.writeMobile(handler, phone, application.getAccessToken());
        }
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        Nav_Top nav_top = (Nav_Top) v.findViewById(R.id.nav_top);
        phoneEdit = (CleanableEditText) v.findViewById(R.id.et_phoneNum);

        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                // Back finishes the whole activity rather than popping to an earlier fragment.
                activity.finish();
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

        if (type == TYPE_BIND_PHONE) nav_top.setNavTitle(getString(R.string.login_bindPhone));

        v.findViewById(R.id.btnDone).setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestCode();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                requestCode();
                break;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Inserts a space before the fourth and eighth digits, giving 3-4-4 groups. Typing the
        // fourth character turns "1381" into "138 1"; setText re-enters this method at once,
        // setting lastLength to 5 before setSelection reads it, so the cursor lands at the end.
        boolean isDelete = false;
        if (lastLength > s.length()) isDelete = true;
        lastLength = s.length();

        String input = s.toString();
        if ((lastLength == 4 || lastLength == 9) && !isDelete) {
            phoneEdit.setText(input.substring(0, lastLength - 1) + " " + input.substring(lastLength - 1));
            phoneEdit.setSelection(lastLength);
        } else if ((lastLength == 4 || lastLength == 9) && isDelete) {
            phoneEdit.setText(input.substring(0, lastLength - 1));
            phoneEdit.setSelection(lastLength);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_reg;
    }

    /**
     * Uses phone as stored by requestCode, without spaces.
     */
    private void openReg2Step() {
        startFragment(Reg2StepFragment.newInstance(phone));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discards any queued server reply so handleMessage does not run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private static class RegHandler extends Handler {
        private WeakReference<Login_RegFragment> fragmentRef;

        RegHandler(Login_RegFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Login_RegFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) {
                return;
            }
            // Loading is cleared for every reply, including codes other than 0, 3 and 4.
            fragment.hideLoading();
            switch (msg.what) {
                // Code 3: binding mode opens VerifyPhoneCodeFragment with type 6 and the stripped
                // phone; registration opens Reg2StepFragment.
                case 3:
                    if (fragment.type == TYPE_BIND_PHONE) {
                        fragment.startFragment(VerifyPhoneCodeFragment.newInstance(6, fragment.phone));
                    } else fragment.openReg2Step();
                    break;
                // Code 4: binding mode only shows an error toast; registration hands the phone to
                // LoginFragment.
                case 4:
                    if (fragment.type == TYPE_BIND_PHONE)
                        fragment.showStatusToast(fragment.getString(R.string.login_bindPhone_errTips), true);
                    else fragment.startFragment(LoginFragment.newInstance(fragment.phone));
                    break;
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
            }
        }
    }
}
