/*
 * Shows the paged bid list with pull-to-refresh at the top and load-more at the bottom, backed by
 * InvestBidPresenter through BidListContract. The presenter is built in onCreate, started with
 * presenter.onCreate on each resume and stopped with presenter.onDestroy on each pause, and every
 * resume also schedules a first-page refresh. Pages come back through showBidList into
 * InvestAdapter, and the hasMore flag gates further load-more pulls. Tapping an item opens the bid
 * detail, and the auto-tender header calls Navigator.openMinePageFromFragment.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.mvp.invest.BidListContract;
import com.dorterel.xianqianbao.common.decoration.InvestItemDecoration;
import com.dorterel.xianqianbao.presenter.InvestBidPresenter;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.adapters.InvestAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.InvestHeadViewHolder;
import com.dorterel.xianqianbao.views.adapters.viewHolder.InvestViewHolder;
import com.dorterel.xianqianbao.views.base.LazyLoadFragment;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class InvestAllBidFragment extends LazyLoadFragment implements BidListContract.BidListView, InvestViewHolder.InvestClickListener {

    private InvestAdapter adapter;
    private InvestHeadViewHolder autoTenderHolder;
    private PtrClassicFrameLayout refreshLayout;
    private MultipleStatusView statusView;
    private BidListContract.BidListPresenter presenter;
    /**
     * Read by checkCanDoLoadMore; loadFirstPage resets it to true and each showBidList replaces
     * it.
     */
    private boolean hasMore = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showError is what creates the presenter here. It must run before onResume, which calls
        // presenter.onCreate().
        showError();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invest_all_bid;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        // The auto-tender header is a view in the layout rather than an adapter item, and it
        // reports its clicks to this fragment.
        autoTenderHolder = new InvestHeadViewHolder(view.findViewById(R.id.ll_autotender), this);

        PtrClassicHeader header = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        // PtrDefaultHandler2 adds the footer callbacks; a pull at the bottom loads the next page
        // only when the default check and hasMore both allow it.
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadNextPage();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new InvestItemDecoration());
        recyclerView.setHasFixedSize(true); // 如果确定高度，可以利用此项特性提升效率
        adapter = new InvestAdapter(this);
        recyclerView.setAdapter(adapter);

        // Retry switches the status view through showError2 and then reloads from page one.
        statusView.setOnRetryClickListener(v -> {
            showError2();
            loadFirstPage();
        });
    }

    public static InvestAllBidFragment newInstance() {
        return new InvestAllBidFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes after 100 ms, reloads the auto-tender header and restarts the
        // presenter that onPause stops.
        scheduleAutoRefresh();
        autoTenderHolder.refreshAutoTender();
        presenter.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    private void scheduleAutoRefresh() {
        refreshLayout.postDelayed(() -> refreshLayout.autoRefresh(), 100);
    }

    @Override
    public void showError() {
        presenter = new InvestBidPresenter(this);
    }

    @Override
    public void showTransBidList(List<InvestTransBidBean> list, boolean isFirstPage, boolean isFinalPage) {

    }

    @Override
    public void showBidList(List<InvestBidInfoBean> list, boolean isFirstPage, boolean isFinalPage) {
        // Switches to content only for a non-empty first page that is not already showing content;
        // later pages leave the status view as it is.
        if (isFirstPage && null != list && list.size() > 0 && statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
            statusView.showContent();
        }
        // 是否还能加载下一页
        this.hasMore = isFinalPage;
        // 刷新数据
        adapter.addItems(list, isFirstPage);
    }

    @Override
    public void loadFirstPage() {
        // Resetting hasMore before the request lets load-more work again after a refresh that
        // follows the last page.
        hasMore = true;
        presenter.loadPage(true);
    }

    @Override
    public void loadNextPage() {
        presenter.loadPage(false);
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
    public void showError2() {
        statusView.showLoading();
    }

    @Override
    public void finishRefresh() {
        // Ends the pull animation that started the current request.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onItemClick(String bidId, String bidName, int bidType) {
        // Passes the item's id, name and type on to the detail screen that Navigator opens.
        Navigator.openDetailBidWithTitle(activity, bidName, bidId, bidType);
    }

    @Override
    public void onAutoTenderClick() {
        Navigator.openMinePageFromFragment(this, 6, null);
    }
}
