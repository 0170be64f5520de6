/*
 * Shows one paged list of receipt details inside a pull-to-refresh layout, pending or received
 * according to the int argument. Pulling down calls loadFirstPage, as does the delayed autoRefresh
 * on resume and on first becoming visible. Pulling up calls loadNextPage while hasMore is true,
 * and both send one ServerApi request for the current pageIndex. ReceiptListHandler takes the
 * reply and ends the refresh animation. It then either rolls back the page on failure or flattens
 * the returned groups into Details rows for the adapter, passing isRefresh along.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.models.Details;
import com.dorterel.xianqianbao.models.MoneyDetailBean;
import com.dorterel.xianqianbao.views.adapters.ReceiptDetailsAdapter;
import com.dorterel.xianqianbao.views.base.LazyLoadFragment;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 收款明细
 */
public class ReceiptDetailsChildFragment extends LazyLoadFragment {

    /**
     * Values passed to newInstance; requestData maps pending to server type "2" and received to
     * "1".
     */
    public final static int TYPE_PENDING = 1;
    public final static int TYPE_RECEIVED = 2;
    private final static String TAG = "ReceiptDetailsChildFragment";
    private PtrClassicFrameLayout refreshLayout;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private int receiptType = TYPE_PENDING;
    /**
     * Page number starting at 1 and sent with each request. loadNextPage increments it before
     * sending, and a failed load-more decrements it again.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    /**
     * Holds only the most recent page received, not the whole list. It stays null until a list
     * reply arrives, and while null it drives the empty view and the first automatic refresh.
     */
    private List<MoneyDetailBean> dataList;
    private ReceiptDetailsAdapter adapter;
    /**
     * isRefresh tells the handler whether the pending reply is for page 1. hasMore gates pull-up
     * loading; it is cleared on every list reply and set again only by a non-empty page.
     */
    private boolean isRefresh = true, hasMore = true;

    public static ReceiptDetailsChildFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG, index);
        ReceiptDetailsChildFragment fragment = new ReceiptDetailsChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            receiptType = getArguments().getInt(TAG);
        }
    }

    /**
     * The field initializer runs at construction, so the handler exists before any request; it
     * holds this fragment only weakly.
     */
    private ReceiptListHandler handler = new ReceiptListHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.include_recyclerview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        setupViews();
    }

    private void setupViews() {
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        // Pull-down refreshes from page 1 only when the content is scrolled to the top; pull-up
        // loads more only when the library allows it and hasMore is true.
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
        recyclerView.setHasFixedSize(true);
        // The adapter takes the receipt type, which onCreate has already read from the arguments
        // before the view is created.
        adapter = new ReceiptDetailsAdapter(receiptType);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!application.isNetworkConnected()) {
            showToast(getString(R.string.err_noNet));
        }
        // Until data arrives the empty view is shown; the handler switches to content on the first
        // reply.
        if (dataList == null) {
            statusView.showEmpty();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume that passes the network and isReadyToLoad checks reloads from page 1.
        if (application.isNetworkConnected() && isReadyToLoad()) {
            triggerAutoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the pager case where the tab becomes visible after its view exists but before any
        // list has arrived. Once a list reply has set dataList, later visibility changes do
        // nothing.
        if (dataList == null && getUserVisibleHint() && isViewCreated()) {
            if (application.isNetworkConnected()) {
                triggerAutoRefresh();
            }
        }
    }

    private void loadFirstPage() {
        pageIndex = 1;
        isRefresh = true;
        requestData();
    }

    private void loadNextPage() {
        isRefresh = false;
        // Incremented before the request, so the reply belongs to the new page. On failure the
        // handler undoes it: a failed load of page 3 leaves pageIndex at 2, so the next pull asks
        // for page 3 again.
        ++pageIndex;
        requestData();

    }

    /**
     * Types other than the two constants send no request, so no reply reaches the handler.
     */
    private void requestData() {
        switch (receiptType) {
            case TYPE_PENDING:
                requestList("2");
                break;
            case TYPE_RECEIVED:
                requestList("1");
                break;
        }
    }

    private void requestList(String type) {
        ServerApi.fetchRecDetail(handler, type, pageIndex, pageSize,
                application.getUid(), application.getSid(), application.getAccessToken());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void triggerAutoRefresh() {
        // Posted through the layout with a 100 ms delay. autoRefresh then starts the header
        // refresh, which reaches onRefreshBegin and loadFirstPage.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    private static class ReceiptListHandler extends Handler {
        private WeakReference<ReceiptDetailsChildFragment> fragmentRef;

        ReceiptListHandler(ReceiptDetailsChildFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReceiptDetailsChildFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            // Every reply, success or error, leaves the empty state and stops the header or footer
            // animation before the result is handled.
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                fragment.statusView.showContent();
            }
            fragment.refreshLayout.refreshComplete();
            switch (msg.what) {
                case 0:
                    fragment.showStatusToast(
                            msg.getData().getString("str_server_message"), true);
                    // Only a failed load-more rolls back the page; a failed refresh stays on page
                    // 1.
                    if (!fragment.isRefresh && fragment.pageIndex > 1) {
                        fragment.pageIndex--;
                    }
                    // With no data yet, the content view shown above is swapped back to the empty
                    // view.
                    if (fragment.dataList == null
                            && fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_EMPTY) {
                        fragment.statusView.showEmpty();
                    }
                    break;
                case 25:{
                    fragment.dataList = msg.getData().getParcelableArrayList(MoneyDetailBean.class.getSimpleName());
                    // Cleared first so that a missing or empty page stops pull-up loading; only
                    // the non-empty branch sets it back to true.
                    fragment.hasMore = false;
                    if (fragment.dataList == null){
                        fragment.statusView.showEmpty();
                    }else if (fragment.isRefresh && fragment.dataList.size() == 0) {
                        fragment.statusView.showEmpty();
                    } else if (fragment.dataList.size() == 0) {
                        fragment.showToast("已经到底啦");
                    } else {
                        fragment.hasMore = true;
                        // Flattens each group into its Details rows, copying the group's time onto
                        // every row and skipping null groups. For example, two groups with 3 and 2
                        // entries give 5 rows, and the first 3 carry the first group's time.
                        List<Details> detailList = new ArrayList<>();
                        for (MoneyDetailBean bean: fragment.dataList) {
                            if (bean == null) continue;
                            for (Details details: bean.receiveCashVOList) {
                                details.time = bean.time;
                                detailList.add(details);
                            }
                        }
                        // isRefresh tells the adapter whether these rows are page 1 or a later
                        // page.
                        fragment.adapter.updateDetails(detailList, fragment.isRefresh);
                    }
                }
                break;
            }
        }
    }
}
