/*
 * Shows the asset packages of one regular bid: a header with purchase amount, earnings, award and
 * days until repayment, a pull-to-refresh list of packages, and a link to the bid's details. All
 * header values come from the arguments built by newInstance. onCreate requires a non-empty apid,
 * builds an AssetPackagePresenter from apid and bianum, and registers on EventBus. The presenter's
 * onCreate and onDestroy follow the fragment's resume and pause, and pulling the list down or up
 * calls refreshData or loadMore, which forward to the presenter. Tapping a package opens its
 * details and remembers the row, so a later RegularBidDetailsBean event can mark that row in the
 * adapter.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.contract.AssetContract;
import com.dorterel.xianqianbao.common.decoration.LeftRightDecoration;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.presenter.AssetPackagePresenter;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.adapters.AssetPackageAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.AssetPackageViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.ItemView_Normal;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.dialog.RegularTipsDialog;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p> Function: 定期标>定期标详情》资产包行</p>
 *
 */

public class AssetPackageListManFragment extends BaseFragmentManager implements AssetContract.AssetView, AssetPackageViewHolder.OnAssetPackageClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate. Every value is a string
     * except the repayment time, which is a long in milliseconds.
     */
    private static final String KEY_BUY = "BUY";
    private static final String KEY_EARIN = "EARIN";
    private static final String KEY_AWARD = "AWARD";
    private static final String KEY_BIANUM = "BIANUM";
    private static final String KEY_APID = "AssetPackageListManFragment.apid";
    private static final String KEY_TITLE = "AssetPackageListManFragment.title";
    private static final String KEY_RETURNTIME = "RETURNTIME";
    /**
     * Copied from the arguments in onCreate and not changed afterwards.
     */
    private String apid;
    private String title;
    private long returnTime;
    private String bianum;
    private String buy;
    private String earin;
    private String award;

    private TextView tvTotalAmount;
    private TextView tvEarning;
    private TextView tvDay;
    private TextView tvAward;

    private RecyclerView recyclerView;
    private MultipleStatusView statusView;
    private PtrClassicFrameLayout refreshLayout;

    private AssetContract.AssetPresenter presenter;
    private AssetPackageAdapter adapter;

    /**
     * Set by each showAssetPackages call and read by checkCanDoLoadMore, so the footer pull is
     * blocked once the last result said there is no more.
     */
    private boolean hasMore = true;
    /**
     * 用于记录承接转让后，记录该条承接在adapter中的下标是多少
     */
    private int pendingBidPosition = -1;

    /**
     * Packs the values as given and checks none of them; only a missing or empty apid fails, later
     * in onCreate.
     */
    public static AssetPackageListManFragment newInstance(String apid, String title, String award, String bianum, String buy, String earin, long returnTime) {
        Bundle args = new Bundle();

        args.putString(KEY_APID, apid);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_AWARD, award);
        args.putString(KEY_BIANUM, bianum);
        args.putString(KEY_BUY, buy);
        args.putString(KEY_EARIN, earin);
        args.putLong(KEY_RETURNTIME, returnTime);

        AssetPackageListManFragment fragment = new AssetPackageListManFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            apid = getArguments().getString(KEY_APID);
            title = getArguments().getString(KEY_TITLE);
            award = getArguments().getString(KEY_AWARD);
            bianum = getArguments().getString(KEY_BIANUM);
            buy = getArguments().getString(KEY_BUY);
            earin = getArguments().getString(KEY_EARIN);
            returnTime = getArguments().getLong(KEY_RETURNTIME);
        }
        // Fails fast because the presenter is built from apid and has nothing to load without it.
        if (TextUtils.isEmpty(apid)) {
            throw new RuntimeException("AssetPackageListManFragment get apid faild");
        }
        // The presenter exists before the view, but it is only started in onResume, after initView
        // has found the widgets its callbacks write to.
        initPresenter();
        // Stays registered until onDestroy, not just while resumed, so a transfer event still
        // arrives while a details fragment covers this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's onCreate runs on every resume and its onDestroy on every pause, so both
        // can run many times for one fragment.
        presenter.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assetpackage;
    }

    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        Nav_Top navTop = fragmentRootView.findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onNoticeClick() {
                // The notice icon opens the regular-bid tips dialog.
                showTipDialog();
            }

            @Override
            public void onTVRightClick() {

            }
        });

        tvTotalAmount = fragmentRootView.findViewById(R.id.tv_totalAmount);
        tvEarning = fragmentRootView.findViewById(R.id.tv_earning);
        tvDay = fragmentRootView.findViewById(R.id.tv_day);
        tvAward = fragmentRootView.findViewById(R.id.tv_award);

        statusView = fragmentRootView.findViewById(R.id.statusView);
        refreshLayout = fragmentRootView.findViewById(R.id.ptr_layout);
        recyclerView = fragmentRootView.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new LeftRightDecoration());
        recyclerView.setHasFixedSize(true);
        adapter = new AssetPackageAdapter(this);
        recyclerView.setAdapter(adapter);

        PtrClassicHeader header = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);

        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more needs both the library's own scroll check and hasMore from the last
                // result.
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }
        });

        // Retry switches the status view first and then runs the same path as a pull-down refresh.
        statusView.setOnRetryClickListener(v -> {
            showNetworkError();
            refreshData();
        });

        // 累计收益，预计收益，预计还款日
        ItemView_Normal pictureDetails = (ItemView_Normal) fragmentRootView.findViewById(R.id.in_toDetails);
        pictureDetails.setItemTitle(title);
        // Opens the bid detail with this title and bianum; the 12 is passed through unchanged.
        pictureDetails.setOnClickListener((v) ->
            Navigator.openDetailBidWithTitle(activity, title, bianum, 12));

        setAward(award);
        setEarning(earin);
        setTotalAmount(buy);
        // Days left until repayment: 0 when the time is missing, not positive, or already past.
        // Otherwise the gap in ms is divided by 86 400 000 and truncated; for example, 36 hours
        // ahead gives 129 600 000 / 86 400 000 = 1 day.
        if (returnTime<=0){
            setDay("0");
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(returnTime);
            Date now = new Date();
            if (calendar.getTimeInMillis() < now.getTime()) {
                setDay("0");
            } else {
                long interval = calendar.getTimeInMillis() - now.getTime();
                setDay(String.valueOf(interval / (24 * 60 * 60 * 1000)));
            }
        }

    }

    @Override
    public void showLoading() {
        statusView.showEmpty();
    }

    @Override
    public void showContent() {
        statusView.showError();
    }

    @Override
    public void showNetworkError() {
        statusView.showLoading();
    }

    /**
     * Completes the pull only when one is running, so a call with no active refresh does nothing.
     */
    @Override
    public void finishRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void showEmpty() {
        statusView.showNoNetwork();
    }


    /**
     * hasMore is kept for checkCanDoLoadMore, and isReload goes to the adapter together with the
     * list.
     */
    @Override
    public void showAssetPackages(List<AssetPackageBean> assetPackages, boolean isReload, boolean hasMore) {
        this.hasMore = hasMore;
        adapter.setPackages(assetPackages, isReload);
    }

    @Override
    public void refreshData() {
        // Refresh and load-more both go through the presenter's setVisible, with true for a
        // pull-down and false for a pull-up.
        presenter.setVisible(true);
    }

    @Override
    public void loadMore() {
        presenter.setVisible(false);
    }

    /**
     * Packages whose allow_transfer is 4 do not open. For the rest, the row position is kept so a
     * later transfer event can update that row. The apid here is the clicked package's and shadows
     * the field.
     */
    @Override
    public void onAssetPackageClick(String packageType, String apid, int liquidation, int position) {
        AssetPackageBean bean = adapter.getPackage(position);
        if (bean.allow_transfer != 4) {
            pendingBidPosition = position;
            this.addFragment(RegularBidDetailsFragment.newInstance(apid, packageType, bean.allow_transfer, 1));
        }
    }

    @Override
    public void initPresenter() {
        presenter = new AssetPackagePresenter(this, apid, bianum);
    }

    /**
     * Presenter messages go to the base class loading display, with the message as its text.
     */
    @Override
    public void showMessage(String msg) {
        showLoading(msg);
    }

    /**
     * A failed load only hides that base loading display; it changes neither the status view nor
     * the pull state.
     */
    @Override
    public void onLoadFailed() {
        hideLoading();
    }


    @Override
    public void setTotalAmount(String totalAmount) {
        tvTotalAmount.setText(totalAmount);
    }

    @Override
    public void setDay(String day) {
        tvDay.setText(day);

    }

    @Override
    public void setEarning(String earning) {
        tvEarning.setText(earning);

    }

    @Override
    public void setAward(String award) {
        tvAward.setText(award);
    }

    /**
     * Any RegularBidDetailsBean posted on EventBus counts, whatever it holds, and it is handled on
     * the posting thread. Only the first event after a tap updates a row, because the position
     * then resets to -1.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTransBidSuccess(RegularBidDetailsBean bean) {
        if (pendingBidPosition >= 0) {
            adapter.markTransferAllowed(pendingBidPosition);
            pendingBidPosition = -1;
        }
    }

    @Override
    public void showTipDialog() {
        RegularTipsDialog.create2(activity).show();
    }
}
