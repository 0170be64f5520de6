/*
 * Shows the account page: balances, the login state, an unread-message badge and a set of entries
 * that each open another screen, dialog or web page. showError creates the presenter in onCreate.
 * The presenter is started in onResume, stopped in onPause, and pushes data back through the
 * AccessView callbacks such as updateAssetsNum, setLoginState and stopRefresh. Pull-to-refresh and
 * re-showing the fragment ask the presenter to reload account info only while the application
 * reports a logged-in user. An EventBus subscription, registered in onCreate and dropped in
 * onDestroy, turns money-change events into an automatic pull-to-refresh.
 */
package com.dorterel.xianqianbao.views.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.MainActivity;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.mvp.invest.AccessContract;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.presenter.MyPresenter;
import com.dorterel.xianqianbao.helper.ViewUtils;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.ServiceChatUtils;
import com.dorterel.xianqianbao.utils.PayBindChecker;
import com.dorterel.xianqianbao.utils.SystemUtils;
import com.dorterel.xianqianbao.views.activities.MineActivity;
import com.dorterel.xianqianbao.views.activities.MsgCenterActivity;
import com.dorterel.xianqianbao.views.base.BaseFragment;
import com.dorterel.xianqianbao.views.customviews.ItemView_Normal;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.dialog.NormalDialogFragment;
import com.dorterel.xianqianbao.views.dialog.OnLineKeFuDialogFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the click listener for every entry on the page and as the view side of
 * AccessContract, so the presenter drives the widgets below through the overridden callbacks.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, AccessContract.AccessView {
    private PtrClassicFrameLayout ptrLayout;

    /**
     * Built by showError during onCreate, before any view exists; every click, refresh and resume
     * path dereferences it.
     */
    private AccessContract.AccessPresenter presenter;

    private NestedScrollView scrollView;


    /**
     * Its visibility doubles as the unread flag: setSmsBadge toggles it and openMsgCenter reads it
     * back.
     */
    private ImageView smsCountView;


    private TextView assetsNumView;
    private TextView availableBalanceView;
    private TextView fixedDepositView;
    private TextView balanceHintView;
    private TextView userNameView;

    /**
     * loginLayout and unLoginLayout are kept mutually exclusive by setLoginState, while
     * moneyLayout is shown or hidden separately by the presenter.
     */
    private View moneyLayout, loginLayout, unLoginLayout;
    /**
     * Visible only while the application reports a login, via updateLoginVisibility.
     */
    private View loginContainer;

    private ItemView_Normal weChatItem;
    private ItemView_Normal kefuItem;

    /**
     * Tag for the WeChat dialog in the child fragment manager.
     */
    private static final String DIALOG_TAG_KEY = "DIALOG_TAG";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showError is what assigns the presenter here, and onResume calls presenter.onCreate, so
        // this must run before the fragment resumes.
        showError();
        // Paired with the unregister in onDestroy, so the subscription lasts for the whole
        // fragment instance, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFakeStatusBar(view);
        // initViews must come before initClickListeners, which uses balanceHintView,
        // fixedDepositView, weChatItem and kefuItem assigned there.
        initViews(view);
        initClickListeners(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter runs only between resume and pause; the login container is rechecked on
        // each resume because the login may have changed on another screen.
        presenter.onCreate();
        updateLoginVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counterpart of presenter.onCreate in onResume.
        presenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public static Fragment newInstance() {
        Fragment fragment = new MyFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    private void initFakeStatusBar(View view) {
        View fakeStatusBar = view.findViewById(R.id.fake_status_bar);
        // Sizes the placeholder view to the system status bar height so the page content starts
        // below the bar.
        ViewGroup.LayoutParams lp = fakeStatusBar.getLayoutParams();
        lp.height = StatusBarUtils.getStatusBarHeight(getContext());
        fakeStatusBar.setLayoutParams(lp);
    }

    private void initViews(View view) {
        loginContainer = view.findViewById(R.id.fl_isLogin);
        moneyLayout = view.findViewById(R.id.rl_money);
        loginLayout = view.findViewById(R.id.ll_login);
        unLoginLayout = view.findViewById(R.id.ll_unLogin);
        smsCountView = (ImageView) view.findViewById(R.id.iv_SmsCount);
        balanceHintView = (TextView) view.findViewById(R.id.tv_zjds);
        fixedDepositView = (TextView) view.findViewById(R.id.tv_dingqi);
        availableBalanceView = (TextView) view.findViewById(R.id.tv_AvailableBalance);
        assetsNumView = (TextView) view.findViewById(R.id.tv_AssetsNum);
        userNameView = (TextView) view.findViewById(R.id.tv_userName);
        weChatItem = (ItemView_Normal) view.findViewById(R.id.in_weChat);
        kefuItem = (ItemView_Normal) view.findViewById(R.id.in_kefu);

        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        scrollView = (NestedScrollView) view.findViewById(R.id.ptrsv_RefreshData);

        // The total assets figure is clickable and opens the assets detail page; it is registered
        // here rather than in initClickListeners.
        assetsNumView.setOnClickListener(this);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when scrollView itself can't scroll further up;
                // scrollView is checked instead of the content argument.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (application.isLoggedIn()) {
                    // 已经登录才会刷新用户信息，否则关闭刷新动画
                    presenter.loadAccountInfo();

                } else {
                    // No request is made when logged out, so the header animation is ended right
                    // away; when logged in, stopRefresh is the view callback that ends it.
                    stopRefresh();
                }
            }
        });


        // The header gets white icon and text, and is added as a UI handler as well so it follows
        // pull progress and refresh state.
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        header.setIconWhite();
        header.setTextColorWhite();
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);


    }

    private void initClickListeners(View view) {
        view.findViewById(R.id.bt_MyAssetRecharge).setOnClickListener(this);// 充值
        view.findViewById(R.id.bt_MyAssetWithdraw).setOnClickListener(this);// 提现
        view.findViewById(R.id.tv_myBuyRecroed).setOnClickListener(this); // 购买记录
        view.findViewById(R.id.tv_myTZ).setOnClickListener(this);  // 财富包
        view.findViewById(R.id.iv_notice).setOnClickListener(this);  // 消息中心
        view.findViewById(R.id.in_about_yc).setOnClickListener(this);  // 公司介绍
        view.findViewById(R.id.in_setting).setOnClickListener(this);  // 设置
        view.findViewById(R.id.tv_myRedPacket).setOnClickListener(this);  // 我的红包
        view.findViewById(R.id.in_help).setOnClickListener(this);  // 帮助
        view.findViewById(R.id.tv_dingqi_hint).setOnClickListener(this);  // 财富包（定期）
        view.findViewById(R.id.tv_login).setOnClickListener(this);  // 登录
        view.findViewById(R.id.tv_mine_ds).setOnClickListener(this);  // 我的电商
        view.findViewById(R.id.tv_mywj).setOnClickListener(this);  // 我的万金
        view.findViewById(R.id.tv_mine_store).setOnClickListener(this);  // 我的商城
        view.findViewById(R.id.in_wallet).setOnClickListener(this);  // 我的钱包
        balanceHintView.setOnClickListener(this);
        fixedDepositView.setOnClickListener(this);

        weChatItem.setOnClickListener(this);
        kefuItem.setOnClickListener(this);
        // Subtitle sizes differ per item: 14 for customer service and friends, 15 for WeChat.
        kefuItem.setSubTitleSize(14);
        weChatItem.setSubTitleSize(15);

        // The friends item is only configured here and is not kept as a field.
        ItemView_Normal itemView_normal = (ItemView_Normal) view.findViewById(R.id.in_friends);
        itemView_normal.setSubTitleSize(14);
        itemView_normal.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar is reset on both hide and show.
        setStatusBar();
        if (!hidden) {
            // Reloads account info only when the fragment becomes visible and a user is logged in;
            // the container visibility is updated either way.
            if (application.isLoggedIn()) {
                presenter.loadAccountInfo();
            }
            updateLoginVisibility();
        }
    }

    private void updateLoginVisibility() {
        // The container follows application.isLoggedIn() and is visible only when logged in. It is
        // rechecked on every resume and every show.
        if (application.isLoggedIn() && loginContainer.getVisibility() != View.VISIBLE) {
            loginContainer.setVisibility(View.VISIBLE);
        } else if (!application.isLoggedIn() && loginContainer.getVisibility() != View.GONE) {
            loginContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every click passes through checkLogin first and is dropped when it returns false;
        // tv_login has no case below, so its only effect is whatever checkLogin does.
        if (!checkLogin()) return;

        switch (view.getId()) {
            case R.id.bt_MyAssetRecharge:// 充值
                openRecharge();
                break;
            case R.id.bt_MyAssetWithdraw:// 提现
                // Passes the balance from the presenter's cached account info, or 0 when none has
                // been loaded yet.
                Navigator.openWithdrawalsPage(this, presenter.getAccessInfo() != null ? presenter.getAccessInfo().balance : 0);
                break;
            case R.id.in_setting:// 设置
                openSettings();
                break;
            case R.id.iv_notice:// 消息中心
                openMsgCenter();
                break;
            case R.id.in_about_yc:// 公司介绍
                Navigator.openWebPage(activity, "http://bucket.example/aboutUs/aboutUsApp.html");
                break;
            case R.id.tv_AssetsNum:// 资产
                Bundle bundle2 = new Bundle();
                // The account info is put in the bundle as returned by the presenter, which may be
                // null before the first load.
                bundle2.putParcelable("TotalAssetsDetailsFragment", presenter.getAccessInfo());
                Navigator.openMinePageFromActivity(activity, 9, bundle2);
                break;
            case R.id.tv_myBuyRecroed:// 购买记录
                Navigator.openMinePageFromActivity(activity, 8, (Bundle) null);
                break;
            case R.id.tv_myRedPacket:// 我的红包
                Navigator.openRedPacketFromFragment(this);
                break;
            // Three separate entries share the same fixed-deposit list page.
            case R.id.tv_dingqi_hint:
            case R.id.tv_dingqi:// 跳转到定期列表
            case R.id.tv_myTZ:   // 财富包, 定期
                showFixedDeposit();
                break;
            case R.id.in_help:  // 帮助
                Navigator.openWebPage(activity, "http://style.example/helpPage/helpPage.html");
                break;
            case R.id.tv_mine_ds:    // 我的电商
                Navigator.openMinePageFromActivity(activity, 0, (Bundle) null);
                break;
            case R.id.tv_mywj:    // 我的万金
                Navigator.openWebPage(activity, "http://style.example/H5/FlourishingGold/FlourishingGoldDetailH5.html");
                break;
            case R.id.tv_mine_store:   // 我的商城
                Navigator.openWebPage(activity, "http://style.example/H5/FlourishingGold/FlourishingGoldMallH5.html");
                break;
            case R.id.in_wallet:   // 我的钱包
                Navigator.openMinePageFromActivity(activity, MineActivity.TYPE_WALLET, (Bundle) null);
                break;
            case R.id.in_weChat:   // 微信客服
                showWeChatDialog();
                break;
            case R.id.in_kefu:   // 在线客服
                showKefuDialog();
                break;
            case R.id.in_friends:   // 好友关系
                // 绑卡状态检测
                presenter.checkBindCard();
                break;

        }
    }

    /**
     * 显示在线客服
     */
    private void showKefuDialog() {
        // The dialog receives the service phone held by the presenter.
        OnLineKeFuDialogFragment fragment = OnLineKeFuDialogFragment.newInstance(presenter.getServicePhone());
        fragment.show(getChildFragmentManager(), "OnLineKeFuDialogFragment.tag");
    }

    /**
     * 显示微信客服
     */
    private void showWeChatDialog() {
        // The WeChat ID is copied only if the clipboard service is available, but the dialog below
        // is shown in either case.
        ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (myClipboard != null) {
            ClipData myClip = ClipData.newPlainText("WeChat", presenter.getWeChat());
            myClipboard.setPrimaryClip(myClip);
        }
        NormalDialogFragment dialogFragment = NormalDialogFragment.newInstance(false, "", "已复制客服微信号\r\n去微信添加好友来咨询吧", "取消", "打开微信");
        dialogFragment.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {
            @Override
            public void onLeftBtnClick() {

            }

            @Override
            public void onRightBtnClick() {
                // Launches the WeChat launcher activity by explicit component only when the
                // package is installed, otherwise shows a toast; NEW_TASK is added because the
                // target belongs to another app.
                if (SystemUtils.isPackageInstalled(getActivity(), "com.tencent.mm")) {
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    Intent intent = new Intent();
                    intent.setComponent(cmp);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    showToast("请先安装微信");

                }
            }
        });
        dialogFragment.show(getChildFragmentManager(), DIALOG_TAG_KEY);
    }

    /**
     * 显示财富包（定期）
     */
    private void showFixedDeposit() {
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("RecordInvestFragment.isAssetPackage", true);
        Navigator.openMinePageFromActivity(activity, 1, bundle1);
    }

    private void openMsgCenter() {
        // An unread state is passed when the badge is currently visible, e.g. after
        // setSmsBadge(true).
        boolean isUnRead = smsCountView.getVisibility() == View.VISIBLE;
        MsgCenterActivity.start(activity, isUnRead);
    }

    /**
     * 打开设置
     */
    private void openSettings() {
        Intent intent = new Intent(activity, MineActivity.class);
        intent.putExtra("MineActivity", 4);
        // Started from the host activity, so the result for request code 3 is delivered to the
        // activity's onActivityResult, not to this fragment.
        activity.startActivityForResult(intent, 3);
    }

    private void openRecharge() {
        Navigator.openPayFromFragment(this, 5, (Bundle) null);
    }


    @Override
    public void showError() {
        // Each call replaces the presenter with a new MyPresenter bound to this view.
        presenter = new MyPresenter(this);
    }

    @Override
    public void updateAssetsNum(double assetsNum) {
        // Counts the displayed number up to the new total over 500 ms instead of setting it at
        // once.
        ViewUtils.animateNumberText(assetsNumView, assetsNum, 500);
    }

    @Override
    public void updateFixedDeposit(double fixedDeposit) {
        fixedDepositView.setText(CommonUtils.formatGrouped2Decimals(fixedDeposit));
    }

    @Override
    public void updateBalanceHint(double balanceHint) {
        balanceHintView.setText(CommonUtils.formatGrouped2Decimals(balanceHint));
    }

    @Override
    public void updateAvailableBalance(double availableBalance) {
        // The formatted amount is inserted into the my_balanceFormat string resource.
        availableBalanceView.setText(String.format(getString(R.string.my_balanceFormat), CommonUtils.formatGrouped2Decimals(availableBalance)));
    }

    @Override
    public void setSmsBadge(boolean isShow) {
        if (isShow) {
            smsCountView.setVisibility(View.VISIBLE);
        } else {
            smsCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        // Completes only an active refresh, so callers can invoke it whether or not a pull is in
        // progress.
        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }

    @Override
    public void setLoginState(boolean isLogin) {
        // Layouts are swapped only when the visible one changes; the user name is reset to the app
        // name only on the switch to the logged-out layout.
        if (isLogin) {
            if (loginLayout.getVisibility() != View.VISIBLE) {
                loginLayout.setVisibility(View.VISIBLE);
                unLoginLayout.setVisibility(View.GONE);
            }
        } else {
            if (unLoginLayout.getVisibility() != View.VISIBLE) {
                unLoginLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                userNameView .setText(R.string.app_name);
            }
        }
    }

    @Override
    public void setUserName(String userName) {
        userNameView.setText(userName);
    }

    @Override
    public void setKefuSubTitle(String serviceTime) {
        kefuItem.setItemSubTitle(serviceTime);
    }

    @Override
    public void setWeChatSubTitle(String weChat) {
        weChatItem.setItemSubTitle(weChat);
    }

    @Override
    public void openRoulette() {
        // The page URL carries the user id and access token as query parameters.
        Navigator.openWebPage(activity, "https://app.example/statics/Roulette/dial.html?uid=" + application.getUid() + "&at=" + application.getAccessToken());
    }

    @Override
    public void onBankCardBound() {
        ((MainActivity) activity).showFriends();
    }

    @Override
    public void openBankCard(MyBankCardInfoBean bean) {
        PayBindChecker.checkBindCard(this, bean);
    }

    @Override
    public void openHomePage() {
        // Opens the service chat with the given page URL and the page label for this screen.
        ServiceChatUtils.openServiceChat(activity, "https://www.app.example/", "我的界面", null);
    }

    @Override
    public void showMoneyLayout() {
        // Both money-layout methods skip setVisibility when the layout is already in the requested
        // state.
        if (moneyLayout.getVisibility() != View.VISIBLE) {
            moneyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideMoneyLayout() {
        if (moneyLayout.getVisibility() != View.GONE) {
            moneyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMoneyChange(EventBusMsg msg) {
        // Posting to ptrLayout's queue moves the work to the main thread, because POSTING delivers
        // on whichever thread sent the event; autoRefresh then triggers onRefreshBegin as a manual
        // pull would.
        ptrLayout.post(() -> {
            ptrLayout.autoRefresh();
            // When the event asks for the list, the host's bottom bar is hidden, which again
            // requires a MainActivity host.
            if (msg.isToList) {
                ((MainActivity) activity).hideBottomBar();
            }
        });
    }

    @Override
    public void showLoadingMessage(String message) {
        // Forwards the presenter's message to the base class loading display.
        showLoading(message);
    }

    @Override
    public void showLoading() {
        hideLoading();
    }
}
