/*
 * Host for many account screens: handleIntent stores the int extra under EXTRA_KEY_TYPE, and
 * createFragmentForType maps it to one fragment. Screens that take arguments get the shared
 * EXTRA_BUNDLE, the binding screen gets a parcelable bank card and the login screen gets the
 * "LoginFragment" string. A value matching no constant throws, while a missing extra reads as 0
 * and opens receipt details. Back with exactly one back-stack entry posts an EventBus message and
 * closes the activity.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;
import android.view.KeyEvent;

import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.fragments.bid.TransferDetailBidFragment;
import com.dorterel.xianqianbao.views.fragments.friends.CodeShareFragment;
import com.dorterel.xianqianbao.views.fragments.login_reg.LoginFragment;
import com.dorterel.xianqianbao.views.fragments.mine.AutoTenderFragment;
import com.dorterel.xianqianbao.views.fragments.mine.BindingBankFragment;
import com.dorterel.xianqianbao.views.fragments.mine.PayPsdChangeFragment;
import com.dorterel.xianqianbao.views.fragments.mine.ReceiptDetailsFragments;
import com.dorterel.xianqianbao.views.fragments.mine.RechargeWithdrawalsFragments;
import com.dorterel.xianqianbao.views.fragments.mine.RecordInvestFragment;
import com.dorterel.xianqianbao.views.fragments.mine.SettingFragment;
import com.dorterel.xianqianbao.views.fragments.mine.TotalAssetsDetailsFragment;
import com.dorterel.xianqianbao.views.fragments.msg.HomeNoticeFragment;
import com.dorterel.xianqianbao.views.fragments.wallet.WalletFragment;

import org.greenrobot.eventbus.EventBus;

/**
* 不同类型的fragment  根据actiontype生成
**/

public class MineActivity extends AppActivity {
    public static final String EXTRA_KEY_TYPE = "MineActivity"; //指定类型必须
    public static final String EXTRA_BUNDLE = "MineActivity.BUNDLE"; //参数必须共用一个bundle

    /**
     * There is no type 2 or 7; those values reach the default case and throw.
     */
    public static final int TYPE_RECEIPT_DETAILS = 0;
    public static final int TYPE_RECORD_INVEST = 1;
    public static final int TYPE_BINDING_BANK = 3;
    public static final int TYPE_SETTING = 4;
    public static final int TYPE_PAY_PSD_CHANGE = 5;
    public static final int TYPE_AUTO_TENDER = 6;
    public static final int TYPE_RECHARGE_WITHDRAW = 8;
    public static final int TYPE_TOTAL_ASSETS = 9;
    public static final  int TYPE_WALLET=10; //钱包
    public static final int TYPE_LOGIN = 11; //登陆页面
    public static final int TYPE_CODE_SHARE = 12; //邀请码分享
    public static final int TYPE_TRANSFER_DETAIL = 13; //债权标
    public static final int TYPE_HOME_NOTICE = 14; //首页详情


    /**
     * Read in handleIntent, which AppActivity calls before createFragment; it defaults to 0, which
     * is TYPE_RECEIPT_DETAILS.
     */
    private int actionType ;
    @Override
    protected BaseFragmentManager createFragment() {
        return createFragmentForType(actionType);
    }

    private BaseFragmentManager createFragmentForType(int type) {
        switch (type) {
            case TYPE_RECORD_INVEST:
                return RecordInvestFragment.newInstance(    getIntent().getBundleExtra(EXTRA_BUNDLE)  );
            case TYPE_BINDING_BANK:
                // The card comes from its own parcelable extra rather than EXTRA_BUNDLE, so
                // TYPE_BINDING_BANK callers must put it under that key.
                return BindingBankFragment.newInstance(
                        getIntent().
                                getParcelableExtra("com.dorterel.xianqianbao.views.fragments.MY_BANK_CARD"));
            case TYPE_SETTING:
                return SettingFragment.newInstance();
            case TYPE_PAY_PSD_CHANGE:
                return PayPsdChangeFragment.newInstance(getIntent().getBundleExtra(EXTRA_BUNDLE));
            case TYPE_AUTO_TENDER:
                return AutoTenderFragment.newInstance();
            case TYPE_CODE_SHARE:
                return CodeShareFragment.newInstance();
            case TYPE_RECEIPT_DETAILS:
                return ReceiptDetailsFragments.newInstance();
            case TYPE_RECHARGE_WITHDRAW:
                return RechargeWithdrawalsFragments.newInstance();
            case TYPE_TOTAL_ASSETS:
                return TotalAssetsDetailsFragment.newInstance(getIntent().getBundleExtra(EXTRA_BUNDLE));
            case TYPE_TRANSFER_DETAIL:
                return TransferDetailBidFragment.newInstance(getIntent().getBundleExtra(EXTRA_BUNDLE));
            case TYPE_HOME_NOTICE:
                // The notice screen always gets the constant 1, whatever the Intent holds.
                return HomeNoticeFragment.newInstance(1);
            case TYPE_WALLET:
                return WalletFragment.newInstance();
            case TYPE_LOGIN: {
                // Carries the phone number that GesturePsdActivity.openLogin puts under this key;
                // getStringExtra gives null when the extra is absent.
                String s = getIntent().getStringExtra("LoginFragment");
                return LoginFragment.newInstance(s);
            }
            default:
                // Thrown from onCreate, so an unknown type ends the launch with an exception
                // rather than showing an empty container.
                throw new RuntimeException("MineActivity mActionType=" + type + " is unKnow");
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        actionType = intent.getIntExtra(EXTRA_KEY_TYPE, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a single remaining back-stack entry is intercepted: listeners get an EventBusMsg
        // with isUseInfo true before the activity finishes, and the key is consumed. Any other
        // stack depth goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode
                &&  getSupportFragmentManager().getBackStackEntryCount()==1) {
            //页面从堆栈中清除的时候行为
            EventBusMsg eventBusMsg = new EventBusMsg();
            eventBusMsg.isUseInfo = true;
            EventBus.getDefault().post(eventBusMsg);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
}
