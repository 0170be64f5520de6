/*
 * Shows the user's wallet summary. After the activity is created it requests coin info through
 * ServerApi with a WalletHandler, and the handler either stores the returned WalletBean and fills
 * the text views or shows a toast. The recharge and withdraw buttons open WalletPayFragment with
 * the bean's bid and, for withdrawals, its personAmount. The nav bar's right item opens
 * WalletRecordFragment. Between onCreate and onDestroy the fragment is registered on EventBus, so
 * any EventBusMsg posted in that time triggers a reload, which is how a finished pay page
 * refreshes this one.
 */
package com.dorterel.xianqianbao.views.fragments.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.WalletBean;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包fragment
 */
public class WalletFragment extends BaseFragmentManager implements View.OnClickListener {

    private TextView rateView;
    private TextView earningsYesterdayView;
    private TextView walletAmountView;
    private TextView earningView;
    private TextView surplusView;
    private TextView bottomSurplusView;
    private TextView bottomMoneyView;

    /**
     * Set by onClick just before openPayPage reads it, so it only holds the choice made by the
     * last button press.
     */
    private int payType; //1:转入  2:转出

    /**
     * Built in the field initializer, so it uses the looper of the thread that constructs the
     * fragment. It holds the fragment weakly, so a queued server reply does not keep a destroyed
     * fragment alive.
     */
    private WalletHandler handler = new WalletHandler(this);
    /**
     * Null until a successful reply arrives. While it is null, openPayPage sends bid "0" and
     * amount 0.
     */
    private WalletBean walletBean;

    public static WalletFragment newInstance() {
        return new WalletFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onPay also receives events while the
        // pay or record page is shown on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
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
            public void onTVRightClick() {
                addFragment(WalletRecordFragment.newInstance());
            }

            @Override
            public void onTitleClick() {

            }
        });

        rateView = view.findViewById(R.id.tv_rate);
        earningsYesterdayView = view.findViewById(R.id.tv_earnings_yesterday);
        walletAmountView = view.findViewById(R.id.tv_wallet_amount);
        earningView = view.findViewById(R.id.tv_earning);
        surplusView = view.findViewById(R.id.tv_sykt);
        bottomMoneyView = view.findViewById(R.id.tv_bottom_money);
        bottomSurplusView = view.findViewById(R.id.tv_bottom_sy);

        //部分底端文本修改
        TextView buyLjMoneyView = (TextView) view.findViewById(R.id.tv_bottom_buyljmoney);
        TextView ljYhView = (TextView) view.findViewById(R.id.tv_bottom_ljyh);
        buyLjMoneyView.setText(R.string.lqb_cje);
        ljYhView.setText(R.string.lqb_user);

        //绑定点击事件
        view.findViewById(R.id.tv_Recharge).setOnClickListener(this);
        view.findViewById(R.id.tv_withdraw).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The reply comes back on handler, which drops it if the fragment is no longer added by
        // then.
        loadWalletInfo();
    }

    //加载钱包信息
    private void loadWalletInfo() {
        showLoading(null);
        // Replies arrive as Messages to handler: what 0 carries a server error text, and what 98
        // carries a parcelled WalletBean.
        ServerApi.fetchCoinInfo(handler, application.getSid(), application.getUid(), application.getAccessToken());
    }

    //显示钱包信息
    private void showWalletInfoOrError() {
        //请求成功
        if (walletBean != null) {
            showWalletBean(walletBean);
        } else { //请求失败
            // A what 98 reply without a parcelled bean also ends up here, because getParcelable
            // returns null for a missing key.
            showStatusToast(getString(R.string.wallet_getInfoFailed), true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Recharge:  //钱包充值
                payType = WalletPayFragment.TYPE_TRANSFER_IN;
                openPayPage();
                break;
            case R.id.tv_withdraw: //钱包提现
                payType = WalletPayFragment.TYPE_TRANSFER_OUT;
                openPayPage();
                break;
        }
    }

    private void openPayPage() {
        Bundle data = new Bundle();
        // WalletPayFragment.onCreate reads this bid key back.
        data.putString("bid", walletBean == null ? "0" : walletBean.bid);
        //充值，把钱冲入到钱包中
        if (payType == WalletPayFragment.TYPE_TRANSFER_IN) {
            data.putInt(WalletPayFragment.argTypeKey, WalletPayFragment.TYPE_TRANSFER_IN);
        } else {  //提现,从钱包中提出到银行卡
            data.putInt(WalletPayFragment.argTypeKey, WalletPayFragment.TYPE_TRANSFER_OUT);
            // Only withdrawals carry personAmount, which the pay page uses both as the shown
            // balance and as the upper limit for the amount.
            data.putDouble(WalletPayFragment.ARG_PERSON_AMOUNT, walletBean == null ? 0 : walletBean.personAmount);
        }
        addFragment(WalletPayFragment.newInstance(data));
    }

    //刷新ui
    private void showWalletBean(WalletBean walletBean) {
        earningsYesterdayView.setText(CommonUtils.formatGrouped2Decimals(walletBean.recoveredInterest));
        walletAmountView.setText(CommonUtils.formatGrouped2Decimals(walletBean.personAmount));

        String rateStr = walletBean.borrowAnnualYield + "%";
        // The second argument is the index of the trailing "%". For example, a yield of 8.5 gives
        // "8.5%" of length 4 and index 3.
        rateView.setText(CommonUtils.applyAbsoluteSizeSpan(rateStr, rateStr.length() - 1, 16));

        surplusView.setText(CommonUtils.formatGrouped2Decimals(walletBean.personSurplus));
        earningView.setText(CommonUtils.formatGrouped2Decimals(walletBean.personTotalEarnings));
        bottomSurplusView.setText(String.format(getString(R.string.wallet_format_bottomPeople), walletBean.countInvestors));
        bottomMoneyView.setText(CommonUtils.formatYuanAuto(walletBean.totalVolumeBusiness));
    }

    //在发送消息的线程处理钱包页面的刷新
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPay(EventBusMsg msg) {
        // POSTING mode runs this method on whatever thread posted the event. Posting to handler
        // moves the loading dialog and request onto the handler's thread, and lets onDestroy
        // cancel the reload if it is still queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadWalletInfo();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending server replies and queued reload runnables so nothing runs against this
        // fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private static class WalletHandler extends Handler {

        private WeakReference<WalletFragment> fragmentRef;

        WalletHandler(WalletFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WalletFragment f = fragmentRef.get();
            if (f == null)
                return;

            // A collected or detached fragment has no views to update, so the reply is dropped.
            if (!f.isAdded())
                return;

            // Loading is hidden before the switch, so every reply ends the spinner, including
            // codes the switch does not handle.
            f.hideLoading();
            switch (msg.what) {
                case 0: //请求失败
                    f.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;

                case 98: //钱包信息
                    // Stored on the fragment so later button presses can read bid and personAmount
                    // from it. A missing parcel stores null and leads to the failure toast.
                    f.walletBean = msg.getData().getParcelable(WalletBean.class.getSimpleName());
                    f.showWalletInfoOrError();
                    break;
            }
        }
    }
}
