/*
 * Builds the account settings screen: the masked login phone, identity and bank card status, pay
 * and login password changes, logout and a version row. Each resume fetches the bank card info
 * through ServerApi, whose reply arrives as a Message on SettingInfoHandler. The handler stores
 * the result in bankCardInfo and calls refreshBankStatus to update the identity and bank rows.
 * onClick dispatches clicks, mostly by adding other fragments or opening pages through Navigator.
 * Logout clears the stored login and the session, then finishes the activity with RESULT_OK.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.activities.PayPsdChangeActivity;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.ItemView_Normal;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.NormalDialogFragment;
import com.dorterel.xianqianbao.views.dialog.PsdKeyBoardDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 设置
 */
public class SettingFragment extends BaseFragmentManager implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ItemView_Normal phoneItem, bankItem, authorItem;
    private String loginPhone;
    private MyBankCardInfoBean bankCardInfo;
    private String payPassword;
    private final int mode = 2;
    /**
     * Created with the fragment and holding it only through a WeakReference, so a late server
     * reply does not keep a destroyed fragment alive; onDestroy drops its pending messages.
     */
    private SettingInfoHandler infoHandler = new SettingInfoHandler(this);

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        phoneItem = (ItemView_Normal) view.findViewById(R.id.in_phone);
        bankItem = (ItemView_Normal) view.findViewById(R.id.in_bank);
        authorItem = (ItemView_Normal) view.findViewById(R.id.in_author);
        // The identity row gets no listener here; refreshBankStatus adds it only when the user is
        // unverified.
        bindClickListeners(view);
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.btn_Done).setOnClickListener(this);
        view.findViewById(R.id.in_changepaypsd).setOnClickListener(this);
        view.findViewById(R.id.in_paypsd).setOnClickListener(this);
        view.findViewById(R.id.in_change_loginpsd).setOnClickListener(this);

        ItemView_Normal iv = (ItemView_Normal) view.findViewById(R.id.in_version);
        iv.setItemSubTitle("1.2.7");
        iv.setOnClickListener(this);

        Nav_Top nav_top = (Nav_Top) view.findViewById(R.id.nav_top);
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                activity.finish();
            }

            @Override
            public void onNoticeClick() {
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onTVRightClick() {

            }
        });
        bankItem.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loginPhone = PreferencesManager.getInstance().getLoginPhoneNum();
        // Only an 11-character number is masked, through CommonUtils.maskMiddleDigits; any other
        // length shows the not-verified label.
        if (loginPhone.length() == 11)
            phoneItem.setItemSubTitle(CommonUtils.maskMiddleDigits(loginPhone));
        else
            phoneItem.setItemSubTitle("未认证");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card info is reloaded on every resume, so coming back from the bank card or password
        // screens shows the current state.
        loadBankCard();
    }

    private void loadBankCard() {
        // Without a network only a toast appears: no loading indicator is shown and bankCardInfo
        // keeps its earlier value.
        if (!application.isNetworkConnected()) {
            showToast(getString(R.string.err_noNet));
            return;
        }
        // SettingInfoHandler hides this loading indicator when any reply message arrives.
        showLoading(null);
        ServerApi.fetchBankCard(infoHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出登录
            case R.id.btn_Done:
                showExitDialog();
                break;
            //绑卡
            case R.id.in_author:
                // Identity clicks do nothing until the first bank card reply has arrived, and they
                // open the bank card page only while no card is bound.
                if (bankCardInfo == null)
                    return;
                if (!bankCardInfo.hasBindCard()) {
                    Navigator.openBankCardFromFragment(this, bankCardInfo);
                }
                break;
            case R.id.in_bank:
                //银行卡管理
                addFragment(BankCardManageFragment.newInstance(bankCardInfo));
                break;
            case R.id.in_version:
                onVersionTap();
                break;
            //支付密码修改
            case R.id.in_changepaypsd:
                Navigator.openPayPsdChangePage(activity, PayPsdChangeActivity.TYPE_RESET_PSD);
                break;
            //支付密码：已有的修改，没有的设置
            case R.id.in_paypsd:
                // With an existing pay password the change fragment starts at STEP_RESET,
                // otherwise at STEP_SET.
                openPayPsdChange(PreferencesManager.getInstance().isHavePayPsd());
                break;
            //登录密码修改
            case R.id.in_change_loginpsd:
                addFragment(LoginPsdChangeFragment.newInstance());
                break;
        }
    }

    private void openPayPsdChange(boolean isFirst) {
        int type = isFirst ? PayPsdChangeFragment.STEP_RESET : PayPsdChangeFragment.STEP_SET;
        Bundle args = new Bundle();
        args.putInt("PayPsdChangeFragment", type);
        addFragment(PayPsdChangeFragment.newInstance(args));
    }

    private void showPayPsdInput() {
        //输入支付密码
        PsdKeyBoardDialogFragment fragment = new PsdKeyBoardDialogFragment();
        fragment.setListener(new PsdKeyBoardDialogFragment.PasswordListener() {
            @Override
            public void onPasswordComplete(String password) {
                payPassword = password;
                showLoading(null);
                ServerApi.fetchPayPasswordKey(infoHandler, application.getUid(), application.getSid(), application.getAccessToken());
            }
        });
        fragment.show(getFragmentManager(), PsdKeyBoardDialogFragment.class.getSimpleName());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private void showFingerprintDialog() {
        NormalDialogFragment dialogFragment = NormalDialogFragment.newInstance(
                false,
                getString(R.string.set_gesturePsd),
                getString(R.string.set_openFingerPrint),
                getString(R.string.cancel),
                getString(R.string.set_openSetFinger)
        );
        dialogFragment.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightBtnClick() {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);  // 进入系统设置界面
                if (intent.resolveActivity(activity.getPackageManager()) != null) { // 解析这个Intent
                    startActivity(intent);
                }
            }
        });
        dialogFragment.show(getFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private static class SettingInfoHandler extends Handler {
        private WeakReference<SettingFragment> fragmentRef;

        SettingInfoHandler(SettingFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Messages for a fragment that is gone or detached are dropped, since hiding the
            // loading indicator and updating rows need attached views.
            if (!fragment.isAdded()) {
                return;
            }
            // Loading is hidden for every message, but only a message whose what is 26 carries
            // bank card info, which is stored under the simple class name of MyBankCardInfoBean.
            fragment.hideLoading();
            if (msg.what == 26) {
                fragment.bankCardInfo = msg.getData().getParcelable(MyBankCardInfoBean.class.getSimpleName());
                fragment.refreshBankStatus();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so replies that arrive after
        // destruction are never handled.
        infoHandler.removeCallbacksAndMessages(null);
    }

    private void refreshBankStatus() {
        if (bankCardInfo == null)
            return;
        // The hidden id number is shown only when it is non-empty and realStatus is 0. In every
        // other case the row reads as not verified and gets a click listener, which leads to the
        // in_author case of onClick.
        if (bankCardInfo.idNumberHidden != null && bankCardInfo.idNumberHidden.length() > 0 && bankCardInfo.realStatus == 0) {
            authorItem.setItemSubTitle(bankCardInfo.idNumberHidden);
        } else {
            authorItem.setItemSubTitle("未认证");
            authorItem.setOnClickListener(this);
        }
        // A positive bankId counts as bound; zero or a negative value counts as not bound.
        if (bankCardInfo.bankId > 0) {
            bankItem.setItemSubTitle("已绑定");
        } else {
            bankItem.setItemSubTitle("未绑定");
        }
    }

    //退出登录
    private void showExitDialog() {
        NormalDialogFragment dialog = NormalDialogFragment.newInstance(false,
                "",
                getString(R.string.dialog_exit_tips),
                getString(R.string.cancel),
                getString(R.string.dialog_exit));
        dialog.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick() {

            }

            @Override
            public void onRightBtnClick() {
                //退出登录
                PreferencesManager.getInstance().exitLogin();
                // The in-memory session is cleared after the stored login, and RESULT_OK lets the
                // calling activity see that the user logged out.
                application.clearSession();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
        // Shown with the child fragment manager under a fixed tag.
        dialog.show(getChildFragmentManager(), "com.dorterel.xianqianbao.views.dialog.tag");
    }

    /**
     * Tap-counting state used only by onVersionTap.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    // 连续快速点击版本号超过10次后显示渠道号
    private void onVersionTap() {
        long nowTime = System.currentTimeMillis();
        // Taps less than 1000 ms apart keep counting, and a gap of 1000 ms or more restarts the
        // count at 1. From idle, taps 1 to 11 raise clickCount to 11, and the twelfth quick tap
        // shows the channel toast. Setting lastClickTime to 0 makes the next tap start a new
        // count.
        if (nowTime - lastClickTime < 1000 && clickCount > 10) {
            lastClickTime = 0;
            String channel = CommonUtils.getUmengChannel(getContext());
            showToast("渠道号：" + channel + "      版本code：21");
        } else {
            if (nowTime - lastClickTime >= 1000) {
                clickCount = 0;
            }
            clickCount++;
            lastClickTime = nowTime;
        }
    }

    private void onPlaceholderClick() {

    }
}
