/*
 * Lists the user's asset flow records page by page in a pull-to-refresh list, loading only when
 * the tab is visible and the network is up. A pull-down resets to page 1 and a pull-up moves to
 * the next page; both call ServerApi.fetchFlowList with the session ids and a page size of 10.
 * Replies come back as Messages on RecordHandler, which ends the pull, updates page and hasMore
 * from the result, and hands the records to the adapter. The request methods set page and
 * refreshing before each call, and the handler reads them to roll back or place the result.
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
import com.dorterel.xianqianbao.models.FullRecordBean;
import com.dorterel.xianqianbao.views.adapters.AssetsRecordAdapter;
import com.dorterel.xianqianbao.views.base.LazyLoadFragment;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p> Function: 资产记录界面子Fragment </p>
 */
public class AssetsRecordChildFragment extends LazyLoadFragment {

    private MultipleStatusView statusView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private AssetsRecordAdapter adapter;
    /**
     * Holds only the latest page received, not the whole list. Null means no reply has set it yet,
     * which the visibility and error logic test for.
     */
    private List<FullRecordBean> records;
    private int page = 1;
    /**
     * Fixed at 10 in the constructor and sent with every request.
     */
    private final int pageSize;
    /**
     * True for a first or pull-down load, false for a load-more; the handler uses it to choose the
     * empty view, the page rollback, and what the adapter is told.
     */
    private boolean refreshing;
    private boolean hasMore;

    private RecordHandler handler;

    public AssetsRecordChildFragment() {
        pageSize = 10;
        // Starts true so the first reply is treated as a fresh load.
        refreshing = true;
        hasMore = true;
        handler = new RecordHandler(this);
    }

    public static AssetsRecordChildFragment newInstance() {
        return new AssetsRecordChildFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        initRecyclerView();
    }

    private void initRecyclerView() {
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);

        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                onLoadMore();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new AssetsRecordAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network only a toast shows; no request is made here.
        if (!application.isNetworkConnected()) {
            showToast(getString(R.string.err_noNet));
        }
        // Until a reply has set records, the empty state is shown.
        if (records ==null)
            statusView.showEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume when isReadyToLoad allows it, even if records are already shown.
        if (application.isNetworkConnected() && isReadyToLoad()) triggerAutoRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Auto-loads the first time the tab becomes visible with a created view and a network;
        // once records is set, later visibility changes do not reload.
        if (records == null && getUserVisibleHint() && isViewCreated() && application.isNetworkConnected())
            triggerAutoRefresh();
    }

    private void onRefresh() {
        page = 1;
        refreshing = true;
        requestRecords();
    }

    private void onLoadMore() {
        refreshing = false;
        // The page is advanced before the request; the handler steps it back if that request
        // fails.
        page++;
        requestRecords();
    }

    private void requestRecords() {
        ServerApi.fetchFlowList(handler, page, pageSize,
                application.getUid(),application.getSid(),
                application.getAccessToken());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies and runnables so none are handled after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void triggerAutoRefresh() {
        // Posted 100 ms later on the layout; autoRefresh starts a pull, which reaches onRefresh
        // through the PtrHandler above.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_recyclerview;
    }

    private static class RecordHandler extends Handler {
        private WeakReference<AssetsRecordChildFragment> fragmentRef;

        RecordHandler(AssetsRecordChildFragment f) {
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            AssetsRecordChildFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) return;
            // Every reply, success or failure, switches the status view to content and ends the
            // pull before the result is read.
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT)
                fragment.statusView.showContent();
            fragment.refreshLayout.refreshComplete();
            switch (msg.what) {
                case 0: //服务器端错误
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    // A failed load-more returns to the last page shown so the next pull asks again.
                    if (!fragment.refreshing && fragment.page > 1)
                        fragment.page--;
                    // On error, the empty view is shown only if nothing has ever loaded and the
                    // status view is not already empty.
                    if (fragment.records == null &&
                            fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_EMPTY)
                        fragment.statusView.showEmpty();
                    break;
                // Code 104 carries the records under the FullRecordBean simple class name. hasMore
                // is cleared first and set again only for a full page: for example, 10 items keep
                // load-more on, while 7 items stop it.
                case 104:
                    fragment.records = msg.getData().getParcelableArrayList(FullRecordBean.class.getSimpleName());
                    fragment.hasMore = false;
                    // A null list, or an empty list on a pull-down, shows the empty view. An empty
                    // load-more page only shows a toast and leaves the adapter unchanged.
                    if (fragment.records == null) {
                        fragment.statusView.showEmpty();
                    } else if (fragment.refreshing && fragment.records.size() ==0) {
                        fragment.statusView.showEmpty();
                    } else {
                        if (fragment.records.size() == 0) {
                            fragment.showToast("已经到底啦");
                        } else {
                            if (fragment.records.size() >= 10) {
                                fragment.hasMore = true;
                            }
                            // The refreshing flag is passed with the page so the adapter can tell
                            // a pull-down result from a load-more.
                            fragment.adapter.setRecords(fragment.records, fragment.refreshing);
                        }
                    }
                    break;
            }
        }
    }
}
