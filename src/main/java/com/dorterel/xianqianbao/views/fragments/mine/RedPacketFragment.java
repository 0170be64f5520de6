/*
 * Shows one of two paged lists, wallet red packets or rate-hike coupons, picked by the type that
 * newInstance stores and onCreate reads back. The pull-to-refresh layout drives loading: a pull
 * down calls onRefresh and a pull up calls onLoadMore, and each asks the presenter for the first
 * or the next page. The presenter answers through showRedPackets or showRateHikes and
 * finishRefresh. The hasMore flag is shared by those callbacks and the load-more check, so the
 * footer stops loading once the presenter reports that no pages are left. The presenter is started
 * in onResume, which also triggers an automatic refresh, and stopped in onPause.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.decoration.HomeItemDecoration;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;
import com.dorterel.xianqianbao.contract.RedPacketContract;
import com.dorterel.xianqianbao.presenter.RedPacketPresenter;
import com.dorterel.xianqianbao.views.adapters.RateHikeAdapter;
import com.dorterel.xianqianbao.views.adapters.RedWalletAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RedWalletViewHolder;
import com.dorterel.xianqianbao.views.base.LazyLoadFragment;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RedPacketFragment extends LazyLoadFragment implements RedPacketContract.RedPacketView
        , RedWalletViewHolder.RateHikeItemListener, RedWalletViewHolder.RedPacketItemListener {
    /**
     * Bundle key under which newInstance stores the list type.
     */
    private static final String ARG_KEY = "TAG.RedPacketFragment";
    public static final int WALLET_TYPE = 0;
    public static final int RATE_HIKE_TYPE = 1;
    private MultipleStatusView statusView;
    private PtrClassicFrameLayout ptrLayout;
    private RedWalletAdapter walletAdapter;
    private RedPacketContract.RedPacketPresenter presenter;
    /**
     * Either WALLET_TYPE or RATE_HIKE_TYPE; it stays 0, the wallet type, when there are no
     * arguments or no stored value, because Bundle.getInt defaults to 0.
     */
    private int type;
    /**
     * Set from each page result and reset to true on every refresh; while it is false,
     * checkCanDoLoadMore refuses, so a pull up does nothing after the last page.
     */
    private boolean hasMore = true;
    private RateHikeAdapter rateHikeAdapter;

    public static RedPacketFragment newInstance(int type) {
        Bundle arg = new Bundle();
        arg.putInt(ARG_KEY, type);
        RedPacketFragment fragment = new RedPacketFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_KEY);
        }
        // The presenter is built before any view exists and is only started later, in onResume.
        initPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        RecyclerView rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        PtrClassicHeader ptrClassicHeader = new PtrClassicHeader(getContext());
        ptrLayout.setHeaderView(ptrClassicHeader);
        ptrLayout.addPtrUIHandler(ptrClassicHeader);
        PtrClassicFooter footerView = new PtrClassicFooter(getContext());
        ptrLayout.setFooterView(footerView);
        ptrLayout.addPtrUIHandler(footerView);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                onLoadMore();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Loading more needs both the library's own scroll check and another page to
                // fetch.
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        rvMain.setLayoutManager(new LinearLayoutManager(rvMain.getContext()));
        rvMain.addItemDecoration(new HomeItemDecoration());
        rvMain.setHasFixedSize(true);
        // Only the adapter for the chosen type is created, so the other adapter field stays null
        // and each show method serves its own type.
        if (type == WALLET_TYPE) {
            walletAdapter = new RedWalletAdapter();
            walletAdapter.setClickListener(this);
            rvMain.setAdapter(walletAdapter);
        } else {
            rateHikeAdapter = new RateHikeAdapter();
            rateHikeAdapter.setClickListener(this);
            rvMain.setAdapter(rateHikeAdapter);
        }
        // Retry first switches the status view to its empty state, then asks for the first page
        // again.
        statusView.setOnRetryClickListener(v -> {
            showEmpty();
            onRefresh();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter must be started before autoRefresh, because autoRefresh leads through
        // onRefreshBegin to onRefresh, which calls into the presenter; each resume reloads the
        // first page.
        presenter.onCreate();
        ptrLayout.autoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with presenter.onCreate in onResume, so the presenter runs only while the fragment
        // is resumed.
        presenter.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_recyclerview_mvp;
    }

    @Override
    public void initPresenter() {
        presenter = new RedPacketPresenter(this, "-1");
    }

    @Override
    public void showRedPackets(List<RedPacketInfo> list, boolean isRefresh, boolean hasMore) {
        //判断如果状态不等于0的话 改变状态
        if (statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) statusView.resetStatus();
        // Runs after any loading, error or empty state has been reset to content; the flag taken
        // here decides whether the next pull up is allowed.
        this.hasMore = hasMore;
        // Wallet mode only, since walletAdapter exists only there; isRefresh tells the adapter
        // whether this is a first page.
        walletAdapter.updatePackets(list, isRefresh);
    }

    @Override
    public void onRefresh() {
        // A refresh always reopens paging; the presenter's reply then sets the real value.
        hasMore = true;
        // Wallet pages are asked for through setVisible, with true for the first page and false
        // for the next; rate hikes go through loadRateHikes with the same meaning of the flag.
        if (type == WALLET_TYPE)
            presenter.setVisible(true);
        else {
            presenter.loadRateHikes(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (type == WALLET_TYPE)
            presenter.setVisible(false);
        else {
            presenter.loadRateHikes(false);
        }
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
    }

    @Override
    public void showContent() {
        statusView.showContent();
    }

    @Override
    public void showError() {
        statusView.showError();
    }

    @Override
    public void showEmpty() {
        statusView.showEmpty();
    }

    @Override
    public void showNoNetwork() {
        statusView.showNoNetwork();
    }

    @Override
    public void finishRefresh() {
        // The presenter may answer after the fragment has left its activity, and then the layout
        // is left alone.
        if (!isAdded()) return;
        if (ptrLayout.isRefreshing())
            ptrLayout.refreshComplete();
    }

    @Override
    public void showRateHikes(List<RateHikeBean> rateHikeBeans, boolean isRefresh, boolean hasMore) {
        //如果状态不等于0的话 改变状态
        if (statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) statusView.resetStatus();
        this.hasMore = hasMore;
        // Same flow as showRedPackets, but in rate-hike mode, where rateHikeAdapter is the
        // adapter.
        rateHikeAdapter.addRates(rateHikeBeans, isRefresh);
    }

    @Override
    public void onItemClick(RedPacketInfo info) {
        // Only a red packet with status "2" reacts: it posts an event with isToList set on the
        // default EventBus and closes the hosting activity. A null item or any other status does
        // nothing.
        if (info != null && info.status.equals("2")) {
            EventBusMsg msg = new EventBusMsg();
            msg.isToList = true;
            EventBus.getDefault().post(msg);
            activity.finish();
        }
    }

    @Override
    public void onItemClick(RateHikeBean rateHikeBean) {
        // Same as the red-packet click, but the rate-hike coupon must have status "1".
        if (rateHikeBean != null && rateHikeBean.status.equals("1")) {
            EventBusMsg msg = new EventBusMsg();
            msg.isToList = true;
            EventBus.getDefault().post(msg);
            activity.finish();
        }
    }
}
