/*
 * Hosts one payment-related screen, chosen by the int extra EXTRA_ACTION_TYPE. handleIntent builds
 * the matching BaseFragmentManager and stores it in fragmentManager. createFragment then hands
 * that same object to AppActivity, so handleIntent has to run first or createFragment returns
 * null.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;

import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.fragments.bid.BidPayFragment;
import com.dorterel.xianqianbao.views.fragments.bid.PayResultFragment;
import com.dorterel.xianqianbao.views.fragments.mine.RechargeFragment;
import com.dorterel.xianqianbao.views.fragments.mine.SuccessedFragment;
import com.dorterel.xianqianbao.views.fragments.wallet.WalletPayFragment;

public class PayActivity extends AppActivity {


    /**
     * Extra key for the action type. A missing extra reads as 0, which has no case and throws.
     */
    public static final String EXTRA_ACTION_TYPE="PayActivity";
    public static final int TYPE_BID_PAY=2;
    public static final int TYPE_WALLET_PAY=3;
    /**
     * handleIntent has no case for 4, so this type also throws.
     */
    public static final int TYPE_RESERVED_4=4;
    public static final int TYPE_RECHARGE=5;
    public static final int TYPE_PAY_RESULT=6;
    public static final int TYPE_SUCCESS=7;

    public static final String EXTRA_BUNDLE="PayActivity.bundle";

    private BaseFragmentManager fragmentManager;

    @Override
    protected BaseFragmentManager createFragment() {
        return fragmentManager;
    }




    @Override
    protected void handleIntent(Intent intent) {
        switch (intent.getIntExtra(EXTRA_ACTION_TYPE,0)){
            case TYPE_BID_PAY:
                // Bid pay reads its bundle under its own key, not under EXTRA_BUNDLE.
                fragmentManager=BidPayFragment.newInstance(intent.getBundleExtra("BidPayFragmentManager.bund"));
                break;
            case TYPE_WALLET_PAY:
                fragmentManager= WalletPayFragment.newInstance(getIntent().getBundleExtra(EXTRA_BUNDLE));
                break;
            case  TYPE_RECHARGE:
                fragmentManager=RechargeFragment.newInstance();
                break;
            case TYPE_PAY_RESULT:
                fragmentManager=PayResultFragment.newInstance(intent.getBundleExtra(EXTRA_BUNDLE));
                break;
            case TYPE_SUCCESS:
                // The success screen also takes a separate int extra, which defaults to 0.
                fragmentManager=SuccessedFragment.newInstance(intent.getIntExtra("SuccessedFragment.actiontype",0),
                        intent.getBundleExtra(EXTRA_BUNDLE));
                break;

            default:
                // Any type without a case ends the launch with this exception.
                throw new IllegalArgumentException("PayActivity mActionType is err!!!!");

        }

    }
}
