/*
 * Password login screen: prefilled with a phone number from its arguments, it validates phone and
 * password locally and sends them with ServerApi.fetchCd. LoginHandler maps the reply to a toast,
 * a finish with RESULT_OK, or the phone-binding screen. Saved account names are loaded from
 * PreferencesManager into a Set; a drop-down popup, built on first use below the divider, lists
 * them and lets the user copy one into the phone field or delete it, and onPause writes the Set
 * back. Links open registration and the forgot-password flow as new fragments.
 */
package com.dorterel.xianqianbao.views.fragments.login_reg;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.util.log.Logger;
import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.services.InitThridIntentService;
import com.dorterel.xianqianbao.views.adapters.LoginPopuAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.LoginPopuViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LoginFragment extends BaseFragmentManager implements
        View.OnClickListener, LoginPopuViewHolder.PopupListener {
    /**
     * Bundle key under which newInstance stores the phone and onCreate reads it back.
     */
    public final static String KEY_PHONE = "LoginFragment";
    private EditText phoneEdit, psdEdit;
    private View dividerView;
    private String phone;
    private PopupWindow popupWindow;
    private LoginPopuAdapter popupAdapter;
    private ImageView dropdownArrow;
    /**
     * Shared by the popup callbacks and onPause: deletions remove names here and onPause saves the
     * Set. It is treated as possibly null, in which case the arrow stays hidden and the popup
     * cannot be opened.
     */
    private Set<String> loginNames;
    private LoginHandler handler = new LoginHandler(this);

    public static LoginFragment newInstance(String phone) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString(KEY_PHONE);
        }
        // A missing or empty phone is a hard failure, so the fragment must come from newInstance
        // with a non-empty number.
        if (TextUtils.isEmpty(phone))
            throw new RuntimeException("The incoming activity data is incorrect!!!---LoginFragment");
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        ((Nav_Top) v.findViewById(R.id.nav_top)).setOnNavItemClick(new Nav_Top.NavItemListener() {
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

        phoneEdit = (EditText) v.findViewById(R.id.et_phoneNum);
        View registView = v.findViewById(R.id.fl_reg);

        psdEdit = (EditText) v.findViewById(R.id.et_psd);
        dividerView = v.findViewById(R.id.v_line);
        dropdownArrow = (ImageView) v.findViewById(R.id.iv_down);

        v.findViewById(R.id.btnDone).setOnClickListener(this);
        v.findViewById(R.id.tv_ForgetPsd).setOnClickListener(this);
        registView.setOnClickListener(this);

        // Only a starting value: attemptLogin rereads the field, so the user's edits replace it.
        phoneEdit.setText(phone);

        psdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // The registration entry is shown only when a login phone number has been stored before.
        if (TextUtils.isEmpty(PreferencesManager.getInstance().getLoginPhoneNum())) registView.setVisibility(View.GONE);

        loginNames = PreferencesManager.getInstance().getLoginNames();
        // The arrow needs two or more saved names; with exactly one it stays hidden.
        if (loginNames != null && loginNames.size() > 1) dropdownArrow.setVisibility(View.VISIBLE);
        else dropdownArrow.setVisibility(View.GONE);

        dropdownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.e("setOnClickListener======");
                // Flipped 180 degrees here and reset to 0 by the popup's dismiss listener.
                dropdownArrow.animate().rotation(180);
                KeyboardUtils.hideKeyboard(activity);
                showLoginNamesPopup();
            }
        });
    }

    /**
     * Toggles the account list: the first call builds the RecyclerView, adapter and PopupWindow
     * and keeps them for later calls; then the popup is closed if showing, otherwise configured
     * and opened below the divider.
     */
    private void showLoginNamesPopup() {
        if (popupWindow == null) {
            RecyclerView rv = new RecyclerView(getContext());
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setHasFixedSize(true);

            List<String> tempList = new ArrayList<>();
            // The adapter gets its own new List, so removing a row from it does not touch
            // loginNames; onDeleteClick updates both.
            tempList.addAll(loginNames);
            popupAdapter = new LoginPopuAdapter(tempList, this);
            rv.setAdapter(popupAdapter);

            // Width is the divider's width at the first open and is not recomputed afterwards.
            popupWindow = new PopupWindow(rv, dividerView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dropdownArrow.animate().rotation(0);
                }
            });
        }
        if (popupWindow.isShowing()) {
            dismissPopup();
        } else {
            // Reapplied on each open; with a background set and outside touches enabled, touching
            // outside the popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.RememberEditTextPopupWindowAnim);
            popupWindow.showAsDropDown(dividerView);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keyboard goes to the password field because the phone field is already filled from
        // the argument.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(psdEdit);
            }
        }, 300L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                attemptLogin();
                break;
            case R.id.fl_reg:
                startFragment(Login_RegFragment.newInstance(0));
                break;
            case R.id.tv_ForgetPsd:
                // Forgot-password proceeds only when CommonUtils.isValidPhone accepts the current
                // field text.
                if (CommonUtils.isValidPhone(phoneEdit.getText().toString())) openForgetPsd();
                else showStatusToast(getString(R.string.login_hint_NotValidPhone), true);
                break;
        }
    }

    /**
     * Called from both the Done button and the keyboard's done action; the isAdded guard stops it
     * once the fragment is detached.
     */
    private void attemptLogin() {
        if (!isAdded()) return;
        String psd = psdEdit.getText().toString();
        // The password is checked first: empty, then outside 6 to 20 characters. The phone field
        // is then copied into phone and rejected when empty or shorter than 11, e.g. a 10-digit
        // entry gets the correct-phone hint while 11 or more passes.
        if (TextUtils.isEmpty(psd)) {
            showToast(getString(R.string.login_hint_EnterLoginPsd));
        } else if (psd.length() < 6 || psd.length() > 20) {
            showToast(getString(R.string.login_hint_EnterCorrectPsd));
        } else {
            phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.login_hint_EnterPhone));
            } else if (phone.length() > 0 && phone.length() < 11) {
                showToast(getString(R.string.login_hint_EnterCorrectPhone));
            } else {
                // Stays visible until LoginHandler hides it on any reply.
                showLoading(null);
                ServerApi.fetchCd(handler, application.getAccessToken(), phone, psd);
            }
        }
    }

    @Override
    public void onDeleteClick(String name, int position) {
        popupAdapter.removeAccount(position);
        if (popupAdapter.getItemCount() == 0) dropdownArrow.setVisibility(View.GONE);
        loginNames.remove(name);
        dismissPopup();
    }

    @Override
    public void onContentClick(String name) {
        phoneEdit.setText(name);
        dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so an existing login closes the whole activity.
        if (application.isLoggedIn()) activity.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Names are saved only when the popup was ever created; deletions happen only through it,
        // so otherwise loginNames is unchanged.
        if (popupWindow != null) {
            dismissPopup();
            PreferencesManager.getInstance().setLoginNames(loginNames);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    private void openForgetPsd() {
        // Passes type 1 with the current field text, which onClick has just checked with
        // isValidPhone.
        startFragment(VerifyPhoneCodeFragment.newInstance(1, phoneEdit.getText().toString()));
    }

    private void openRegister() {
        // Reached from reply code 12; opens the phone screen in binding mode instead of the type 0
        // used by the registration link.
        startFragment(Login_RegFragment.newInstance(Login_RegFragment.TYPE_BIND_PHONE));
    }

    private static class LoginHandler extends Handler {
        private WeakReference<LoginFragment> fragmentRef;

        LoginHandler(LoginFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) {
                return;
            }
            // Every reply clears loading first; codes other than 3, 11 and 12 do nothing more.
            fragment.hideLoading();
            switch (msg.what) {
                case 3:
                    fragment.showToast("该号码未注册");
                    break;
                case 11:
                    // On success InitThridIntentService.startLogin runs with the application
                    // instance, login state is refreshed, and RESULT_OK is set before finish so
                    // the calling activity receives it.
                    InitThridIntentService.startLogin(MyApplication.getInstance());
                    fragment.showStatusToast("登录成功", false);
                    fragment.application.refreshLoginState();
                    fragment.activity.setResult(Activity.RESULT_OK);
                    fragment.activity.finish();
                    break;
                case 12:
                    fragment.openRegister();
                    break;
            }
        }
    }
}
