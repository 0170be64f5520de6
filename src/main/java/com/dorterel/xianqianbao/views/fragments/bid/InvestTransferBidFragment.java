/*
 * Shows the paged list of transfer bids in a pull-to-refresh RecyclerView and leaves the paging to
 * a BidListContract presenter. onCreate builds the presenter through showError. onResume attaches
 * the presenter with presenter.onCreate and schedules an automatic refresh, and onPause calls
 * presenter.onDestroy. A pull-down calls loadFirstPage and a pull-up calls loadNextPage; the
 * presenter answers through showTransBidList, which stores hasMore and feeds the adapter. Tapping
 * a row reaches onFriendAction, which opens the bid detail page only when checkLogin passes.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.mvp.invest.BidListContract;
import com.dorterel.xianqianbao.common.decoration.InvestTransferItemDecoration;
import com.dorterel.xianqianbao.presenter.InvestTransBidPresenter;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.adapters.InvestTransferBidAdapter;
import com.dorterel.xianqianbao.views.adapters.callbacks.FriendActionListener;
import com.dorterel.xianqianbao.views.base.LazyLoadFragment;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 债权转让的标
 */

public class InvestTransferBidFragment extends LazyLoadFragment
        implements BidListContract.BidListView, FriendActionListener {

    /**
     * Switches between the content, empty, loading and error layouts around the list; the view
     * callbacks below choose which one is shown.
     */
    private MultipleStatusView statusView;
    private PtrClassicFrameLayout refreshLayout;
    private InvestTransferBidAdapter adapter;
    private BidListContract.BidListPresenter presenter;
    /**
     * Set from each page result and reset to true by loadFirstPage; while it is false,
     * checkCanDoLoadMore refuses the pull-up, so no further page is requested.
     */
    private boolean hasMore = true;

    public static InvestTransferBidFragment newInstance() {
        InvestTransferBidFragment fragment = new InvestTransferBidFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showError only constructs the presenter, so calling it here makes presenter exist before
        // onResume and onPause use it.
        showError();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_recyclerview_mvp;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.statusView);
        refreshLayout = view.findViewById(R.id.ptr_layout);
        RecyclerView rv = view.findViewById(R.id.rv_main);

        PtrClassicHeader ptrHeader = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(ptrHeader);
        refreshLayout.addPtrUIHandler(ptrHeader);

        PtrClassicFooter ptrFooter = new PtrClassicFooter(getContext());
        refreshLayout.setFooterView(ptrFooter);
        refreshLayout.addPtrUIHandler(ptrFooter);

        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Combines the library's own load-more check with hasMore, so once the presenter
                // reports the last page the footer cannot trigger loadNextPage until a refresh
                // resets the flag.
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadNextPage();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.addItemDecoration(new InvestTransferItemDecoration());
        rv.setHasFixedSize(true);
        // The fragment is passed in as the adapter's FriendActionListener, so row taps arrive in
        // onFriendAction.
        adapter = new InvestTransferBidAdapter(this);
        rv.setAdapter(adapter);
        // Retry calls showError2 before reloading the first page.
        statusView.setOnRetryClickListener(view1 -> {
            // showError2 sets the status view to its loading layout, so the retry shows progress
            // while the first page is fetched.
            showError2();
            loadFirstPage();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is posted 100 ms later on the same thread, so presenter.onCreate below runs
        // first and the presenter is active when onRefreshBegin calls loadFirstPage.
        startAutoRefresh();
        presenter.onCreate();
    }

    private void startAutoRefresh() {
        refreshLayout.postDelayed(() -> refreshLayout.autoRefresh(), 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with presenter.onCreate in onResume, so the same presenter instance is started
        // and stopped on every resume and pause cycle.
        presenter.onDestroy();
    }

    @Override
    public void showBidList(List<InvestBidInfoBean> investList, boolean refresh, boolean hasMore) {

    }

    @Override
    public void showTransBidList(List<InvestTransBidBean> investList, boolean refresh, boolean hasMore) {
        // Only a refresh with at least one item switches to the content layout; an empty or null
        // refresh, or any next-page result, leaves the current layout as it is.
        if (refresh && investList != null && investList.size() > 0) {
            if (statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                statusView.showContent();
            }
        }

        // Stored before the adapter update so the next pull-up check sees the new value; the list
        // and the refresh flag are passed to the adapter unchanged.
        this.hasMore = hasMore;
        adapter.addItems(investList, refresh);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void loadFirstPage() {
        // Resetting hasMore lets load-more work again after an earlier last page; loadPage(true)
        // asks for the first page, and loadNextPage passes false for the following ones.
        hasMore = true;
        presenter.loadPage(true);
    }

    @Override
    public void loadNextPage() {
        presenter.loadPage(false);
    }

    @Override
    public void showLoading() {
        // Sets the status view to its empty layout.
        statusView.showEmpty();
    }

    @Override
    public void showContent() {
        // Sets the status view to its error layout.
        statusView.showError();
    }

    @Override
    public void showError2() {
        statusView.showLoading();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    @Override
    public void onFriendAction(String bidId, String bidTitle, int id) {
        // 已登录时打开标详情
        if (checkLogin()) {
            // The bundle carries the title, bid id and transfer id under fixed keys, and
            // input_activity_type is set to 1 for every row of this list.
            Bundle b = new Bundle();
            b.putString("input_bid_title", bidTitle);
            b.putString("input_bid_id", bidId);
            b.putInt("input_trans_id", id);
            b.putInt("input_activity_type", 1);
            Navigator.openDetailBidPage(activity, b);
        }
    }

    @Override
    public void showError() {
        // Creates the presenter bound to this view; this is the only place presenter is assigned,
        // so it must run before onResume.
        presenter = new InvestTransBidPresenter(this);
    }

}
