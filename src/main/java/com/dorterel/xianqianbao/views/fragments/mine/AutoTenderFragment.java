/*
 * Loads the user's auto-bid configuration, shows it, and lets the user switch it on or off or open
 * its settings page. Each onResume first fetches the bank card. The shared MessageHandler gets
 * that reply and requests the configuration only when PayBindChecker.checkBankCard accepts the
 * card. The configuration reply fills cfg and redraws through updateView. The switch and the
 * settings page both act on cfg, and a save reply replaces it and redraws again, while every
 * reply, whatever its code, dismisses the loading indicator shown before the request.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.FormatHelper;
import com.dorterel.xianqianbao.models.AutoTenderCfg;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.utils.PayBindChecker;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.switchbutton.SwitchButton;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动投标主页
 */
public class AutoTenderFragment extends BaseFragmentManager implements View.OnClickListener {

    private LinearLayout rankLayout;
    private TextView rankTipView;
    private SwitchButton autoTenderSwitch;
    private TextView stateView;
    private TextView bidDateLimitView;
    private TextView minAmountView;
    private TextView rankCountView;
    private TextView countView;

    /**
     * Stays null until the first configuration reply arrives. The switch listener, updateView and
     * openSettings all do nothing while it is null, so taps before then are ignored.
     */
    private AutoTenderCfg cfg;
    /**
     * Created with the fragment so every ServerApi call here reports to the same handler; its
     * queued messages are cleared in onDestroy.
     */
    private MessageHandler handler = new MessageHandler(this);

    public static AutoTenderFragment newInstance() {
        return new AutoTenderFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auto_tender;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        Nav_Top navtop = view.findViewById(R.id.nav_top);
        navtop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onTVRightClick() {
            }

            @Override
            public void onNoticeClick() {
            }
        });

        rankLayout = view.findViewById(R.id.ll_AutoTenderRank);
        rankTipView = view.findViewById(R.id.tv_AutoTenderRankTip);

        LinearLayout settings = view.findViewById(R.id.tv_AutoTenderSet);
        autoTenderSwitch = view.findViewById(R.id.switch_auto_tender);
        stateView = view.findViewById(R.id.tv_AutoTenderState);

        bidDateLimitView = view.findViewById(R.id.tv_BidDateLimit);
        minAmountView = view.findViewById(R.id.tv_MinAmountBid);
        rankCountView = view.findViewById(R.id.tv_CountRanking);
        countView = view.findViewById(R.id.tv_Count);

        LinearLayout autoTenderRule = view.findViewById(R.id.ll_AutoTenderRule);
        autoTenderRule.setOnClickListener(this);
        TextView tvTitle = ((TextView) autoTenderRule.findViewById(R.id.tv_Title));
        tvTitle.setText(R.string.auto_tender_1);

        settings.setVisibility(View.VISIBLE);
        settings.setOnClickListener(this);
        autoTenderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The enabled flag is written into cfg before the server answers, and the whole
                // configuration is resent, not only the flag. The 38 reply then replaces cfg with
                // the configuration the server returns.
                if (cfg != null) {
                    AutoTenderFragment.this.showLoading(null);
                    cfg.enabled = isChecked;
                    ServerApi.setAutoTender2(handler, cfg);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this page, including coming back from the settings page, so
        // rank, count and limits are reloaded through the bank-card then configuration chain.
        showLoading(null);
        ServerApi.fetchBankCard(handler);
    }

    @SuppressLint("SetTextI18n")
    private void updateView() {

        if (cfg == null) {
            return;
        }

        String dateDesc = cfg.getLimitDataDesc(getContext());

        bidDateLimitView.setText(dateDesc);

        // Zero means no minimum and is shown as "不限". The double is narrowed to int before
        // widening to long, so fractions are dropped toward zero: 1500.75 is formatted from 1500.
        // Values beyond the int range clamp to Integer.MAX_VALUE.
        if (0 != cfg.minAmount) {
            minAmountView.setText(FormatHelper.formatGroupedLong((long) ((int) cfg.minAmount)) + "元");
        } else {
            minAmountView.setText("不限");
        }

        rankLayout.setVisibility(View.VISIBLE);
        // When enabled, the large number is the user's rank and the smaller view its denominator:
        // rank 12 of 340 shows "12" and "/340". When disabled, only the total of enabled users is
        // shown, as in "340 人", and the denominator view is hidden.
        if (cfg.enabled) {
            stateView.setText(getResources().getText(R.string.auto_tender_started));
            stateView.setTextColor(getResources().getColor(R.color.color_3db1fa));
            rankTipView.setText("我的自动投标排名");
            rankCountView.setText(String.valueOf(cfg.rank));
            countView.setVisibility(View.VISIBLE);
            countView.setText("/" + cfg.count);
        } else {
            stateView.setText(getResources().getText(R.string.auto_tender_closed));
            stateView.setTextColor(getResources().getColor(R.color.color_FB9300));
            rankTipView.setText("当前开通自动投标人数");
            rankCountView.setText(cfg.count + " 人");
            countView.setVisibility(View.GONE);
        }

        autoTenderSwitch.setChecked(cfg.enabled, false);
        autoTenderSwitch.setEnabled(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_AutoTenderRule:
                Navigator.openWebPage(activity, "https://docs.example/auto-tender/rule.html");
                break;
            case R.id.tv_AutoTenderSet:
                openSettings();
                break;
        }
    }

    private void openSettings() {

        // The settings page needs the loaded configuration, since AutoTenderSettingsFragment
        // throws in onCreate when its argument is missing.
        if (cfg != null) {
            addFragment(AutoTenderSettingsFragment.newInstance(cfg));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages and unregistering together end both ways replies and events
        // reach this fragment; registration is done in onCreate to match.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on whichever thread posted the event. Any EventBusMsg with isUseInfo set
     * closes the whole hosting activity, not only this fragment.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUseInfo(EventBusMsg message) {
        if (message.isUseInfo) {
            activity.finish();
        }
    }

    /**
     * Static with a weak reference so queued replies do not keep a destroyed fragment alive; a
     * collected fragment turns every message into a no-op.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<AutoTenderFragment> fragmentRef;

        MessageHandler(AutoTenderFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            AutoTenderFragment fragment = fragmentRef.get();

            if (fragment == null) {
                return;
            }

            // Stops before views or resources are touched once the fragment is detached from its
            // activity.
            if (!fragment.isAdded()) {
                return;
            }

            fragment.hideLoading();

            switch (msg.what) {

                // Failure reply: the text stored under "str_server_message" is shown as a status
                // toast.
                case 0:

                    String message = msg.getData().getString("str_server_message");

                    fragment.showStatusToast(message, true);

                    break;

                case 37:

                    fragment.cfg = msg.getData().getParcelable(AutoTenderCfg.class.getSimpleName());
                    fragment.updateView();

                    break;

                // Bank card reply: the configuration is requested only when the card check passes,
                // with session values taken from the application object. Otherwise the chain stops
                // with cfg left as it was.
                case 26:

                    if (PayBindChecker.checkBankCard(fragment, (MyBankCardInfoBean) msg.getData().getParcelable(MyBankCardInfoBean.class.getSimpleName()))) {
                        ServerApi.fetchAutoTender(fragment.handler, fragment.application.getUid(), fragment.application.getSid(), fragment.application.getAccessToken());
                    }

                    break;

                // Reply to setAutoTender2 from the switch listener: the returned configuration
                // replaces the local one before the view is redrawn.
                case 38:

                    fragment.cfg = msg.getData().getParcelable(AutoTenderCfg.class.getSimpleName());
                    fragment.showStatusToast("保存成功", false);
                    fragment.updateView();
                    break;
            }
        }
    }
}
