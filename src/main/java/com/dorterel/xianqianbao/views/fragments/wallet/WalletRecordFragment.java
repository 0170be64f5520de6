/*
 * Lists wallet income and expense records page by page in a RecyclerView inside a pull-to-refresh
 * layout. The first load runs once the activity exists, if the network is up. Pulling down resets
 * to page 1 and pulling up requests the next page. Each request goes through
 * ServerApi.fetchCoinFlow with pageIndex and pageSize. RecordHandler passes the returned list to
 * showRecords, which chooses between the empty view, an end-of-list toast and an adapter update,
 * and recomputes hasMore. The request side and the reply side share isRefreshing and pageIndex, so
 * these fields must still describe the request in flight when its reply arrives.
 */
package com.dorterel.xianqianbao.views.fragments.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.decoration.RecelyViewLineDecoration;
import com.dorterel.xianqianbao.models.WalletRecordBean;
import com.dorterel.xianqianbao.views.adapters.WalletRecordAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 钱包收支记录页面
 */
public class WalletRecordFragment extends BaseFragmentManager {

    private MultipleStatusView statusView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private WalletRecordAdapter adapter;

    /**
     * True for the first load and for pull-downs, false for load more. It tells the adapter which
     * kind of page arrived, and tells the failure path whether to roll back pageIndex.
     */
    private boolean isRefreshing = true;
    /**
     * Cleared on each list reply and set again only when a full page arrives. checkCanDoLoadMore
     * reads it to block pull-up after a short page.
     */
    private boolean hasMore = true;
    private final int pageSize = 10;
    /**
     * Page numbers start at 1. loadMoreRecords increments this before requesting, so the failure
     * path decrements it again.
     */
    private int pageIndex = 1;

    private RecordHandler handler = new RecordHandler(this);


    public WalletRecordFragment() {

    }

    public static WalletRecordFragment newInstance() {
        return new WalletRecordFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_walletrecord;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top nav_top = (Nav_Top) view.findViewById(R.id.nav_top);
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });

        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        initRecyclerView();
        initRefreshLayout();
    }

    //初始化记录list
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecelyViewLineDecoration());
        recyclerView.setHasFixedSize(true);
        adapter = new WalletRecordAdapter();
        recyclerView.setAdapter(adapter);
    }

    //初始化上拉下拉组件
    private void initRefreshLayout() {
        final PtrClassicHeader ptrClassicHeader = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(ptrClassicHeader);
        refreshLayout.addPtrUIHandler(ptrClassicHeader);

        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);

        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the content can be pulled down, according to the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            //加载更多(上拉)
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadMoreRecords();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Combines the library's footer check with hasMore, so after a page of fewer than
                // 10 records pulling up no longer starts a load.
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            //开始刷新(下拉)
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshRecords();
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no network nothing is requested and the empty status shows at once; a later
        // pull-down can still send a request.
        if (application.isNetworkConnected()) {
            showLoading(null);
            requestRecords();
        } else {
            showToast(getString(R.string.err_noNet));
            statusView.showEmpty();
        }
    }

    //加载收支记录
    private void requestRecords() {
        ServerApi.fetchCoinFlow(handler, application.getUid(), application.getSid(), application.getAccessToken(), pageIndex, pageSize);
    }

    //刷新记录
    private void refreshRecords() {
        pageIndex = 1;
        isRefreshing = true;
        requestRecords();
    }

    //加载更多记录
    private void loadMoreRecords() {
        // Example: after page 1 has loaded, this sets pageIndex to 2. If that request fails, the
        // handler sets it back to 1, so the next pull-up asks for page 2 again.
        isRefreshing = false;
        pageIndex++;
        requestRecords();
    }

    //展示record记录, 区分是否刷新
    private void showRecords(List<WalletRecordBean> records) {
        // Reset first, so every return below leaves load more disabled unless a full page arrives.
        hasMore = false;
        if (records == null) {
            statusView.showEmpty();
            return;
        }

        //显示空页面
        if (1 == pageIndex && records.size() == 0) {
            if (statusView.getViewStatus() != MultipleStatusView.STATUS_EMPTY) {
                statusView.showEmpty();
            }
            return;
        }

        if (records.size() == 0) {
            showToast(getString(R.string.refresh_isEnd));
            return;
        }

        // 返回数量等于pageSize时认为还有更多
        if (records.size() == pageSize)
            hasMore = true;

        // isRefreshing tells the adapter whether this page came from a refresh or from a load
        // more.
        adapter.updateRecords(records, isRefreshing);
    }

    private static class RecordHandler extends Handler {

        private WeakReference<WalletRecordFragment> fragmentRef;

        RecordHandler(WalletRecordFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WalletRecordFragment f = fragmentRef.get();
            if (f == null)
                return;

            if (!f.isAdded())
                return;

            // Every reply, success or failure, first moves the status view to content. The empty
            // view therefore stays only when showRecords sets it again afterwards.
            if (f.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                f.statusView.showContent();
            }

            f.hideLoading();
            // Ends the pull-down or pull-up state for both success and failure replies.
            f.refreshLayout.refreshComplete();

            switch (msg.what) {
                case 0: //请求失败
                    // Rolls back only a load-more page, since a refresh already requests page 1.
                    if (!f.isRefreshing && f.pageIndex > 1)
                        f.pageIndex--;
                    f.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;

                case 104: //收支记录
                    // getParcelableArrayList returns null when the key is missing, and showRecords
                    // then shows the empty view.
                    List<WalletRecordBean> records = msg.getData().getParcelableArrayList(WalletRecordBean.class.getSimpleName());
                    f.showRecords(records);
                    break;
            }
        }
    }
}
