/*
 * Shows the user's withdrawal records as a paged list with pull-down refresh and pull-up
 * load-more, and lets a withdrawal be cancelled through a confirm dialog. Refresh and load-more
 * both go through requestData with the current page; each reply arrives on ChildFragmentHandler,
 * which resets the loading views and hands a record list to handleRecords. The fields page,
 * isRefresh and hasMore are shared between the request side and handleRecords and decide which
 * page is asked for next and whether load-more is allowed. A confirmed cancel reloads the list
 * from the first page.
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
import com.dorterel.xianqianbao.models.RecordWithdrawalInfo;
import com.dorterel.xianqianbao.views.adapters.RechargeAdadpter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RechargeViewHolder;
import com.dorterel.xianqianbao.views.base.LazyLoadFragment;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.dialog.ConfirmDialogFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class RechargeWithdrawalsChildFragment extends LazyLoadFragment implements
        RechargeViewHolder.CancelListener {

    private RechargeAdadpter adapter;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Holds only the latest page from the server, not the whole list; null until a reply carries
     * one, which onActivityCreated, setUserVisibleHint and the failure case treat as nothing
     * loaded.
     */
    private List<RecordWithdrawalInfo> records;
    /**
     * Pages are 1-based: a refresh resets to 1, and each load-more requests the next page and
     * advances only once records for it arrive.
     */
    private int page = 1;
    private final int pageSize = 10;
    /**
     * Tells handleRecords and the adapter whether the latest reply answers a refresh or a
     * load-more.
     */
    private boolean isRefresh = true;
    /**
     * Gates load-more through checkCanDoLoadMore; cleared by each record reply and set again only
     * when a page comes back full.
     */
    private boolean hasMore = true;
    private ChildFragmentHandler handler = new ChildFragmentHandler(this);


    public static RechargeWithdrawalsChildFragment newInstance() {
        return new RechargeWithdrawalsChildFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new RechargeAdadpter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        final PtrClassicHeader ptrHeader = new PtrClassicHeader(getContext());
        ptrLayout.setHeaderView(ptrHeader);
        ptrLayout.addPtrUIHandler(ptrHeader);
        final PtrClassicFooter ptrFooter = new PtrClassicFooter(getContext());
        ptrLayout.setFooterView(ptrFooter);
        ptrLayout.addPtrUIHandler(ptrFooter);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                onLoadMore();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more needs both the library's own check and hasMore, so a short or empty
                // last page stops further pulls.
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content cannot scroll further up, using the
                // library's static check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Being offline only shows a toast; nothing is requested here.
        if (!application.isNetworkConnected()) {
            showToast(getString(R.string.err_noNet));
        }
        if (records == null) {
            statusView.showEmpty();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 when online and the base class reports it is ready to
        // load.
        if (application.isNetworkConnected() && isReadyToLoad()) {
            autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // First load when the tab becomes visible after its view exists; once records exist,
        // coming back to the tab does not reload here.
        if (records == null && getUserVisibleHint() && isViewCreated() && application.isNetworkConnected()) {
            autoRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_recyclerview;
    }

    private void onRefresh() {
        this.page = 1;
        this.isRefresh = true;
        requestData();
    }

    private void onLoadMore() {
        this.isRefresh = false;
        // page is raised only for the request and put back at once: with page 1, page 2 is
        // requested and page stays 1 until handleRecords gets records for it.
        this.page++;
        requestData();
        this.page--;
    }

    private void requestData() {
        ServerApi.fetchWithdrawRecords(handler, page, pageSize, application.getUid(), application.getAccessToken());
    }

    @Override
    public void onCancel(String startOrderNo) {
        showCancelDialog(startOrderNo);
    }

    private void handleRecords() {
        // Starting from false means every path except a non-empty page leaves load-more disabled.
        this.hasMore = false;
        if (records == null) {
            statusView.showEmpty();
        } else if (isRefresh && records.size() == 0) {
            statusView.showEmpty();
        } else if (records.size() == 0) {
            showToast("已经到底啦");
        } else {
            // Only a non-empty load-more advances page, matching the rollback in onLoadMore.
            if (!isRefresh) {
                this.page++;
            }
            // A full page may have a successor: 10 records set hasMore, 4 records leave it false.
            if (records.size() >= pageSize) {
                this.hasMore = true;
            }
            adapter.updateRecords(records, isRefresh);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies so none arrive after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void autoRefresh() {
        // Posted 100 ms later on the layout; autoRefresh starts the header refresh, which reaches
        // onRefresh through the PtrHandler and so resets page to 1.
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 100);
    }

    private void showCancelDialog(final String cancelId) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("是否确认取消本次提现？",
                "取消", "确认");
        dialog.setOnRightBtnClickListener(new ConfirmDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showLoading(null);
                // The reply arrives on handler, where message 73 reloads the list.
                ServerApi.cancelWithdraw(handler, cancelId, application.getUid(), application.getSid(),
                        application.getAccessToken());
            }
        });
        dialog.show(getFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
    }

    /**
     * The weak reference lets the fragment be collected while replies are still queued.
     */
    private static class ChildFragmentHandler extends Handler {

        private WeakReference<RechargeWithdrawalsChildFragment> fragmentWeakReference;

        ChildFragmentHandler(RechargeWithdrawalsChildFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RechargeWithdrawalsChildFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            } else if (!fragment.isAdded()) {
                return;
            }
            // Every reply ends the loading dialog (a cancel request), the refresh or load-more
            // animation and switches the status view to content before dispatching.
            fragment.hideLoading();
            fragment.ptrLayout.refreshComplete();
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                fragment.statusView.showContent();
            }
            switch (msg.what) {
                case 0:
                    fragment.showStatusToast(msg.getData()
                            .getString("str_server_message"), true);
                    // After a failure with no records yet, falls back to the empty view unless the
                    // status view is already empty.
                    if (fragment.records == null && fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_EMPTY) {
                        fragment.statusView.showEmpty();
                    }
                    break;
                case 30:
                    // withdrawal records loaded
                    fragment.records = msg.getData()
                            .getParcelableArrayList(RecordWithdrawalInfo.class.getSimpleName());
                    fragment.handleRecords();
                    break;
                case 73:
                    // withdrawal cancel request accepted
                    fragment.showStatusToast("申请已提交", false);
                    // Starts a full refresh so the list is fetched again from page 1.
                    fragment.ptrLayout.autoRefresh();
                    break;
            }
        }
    }
}
