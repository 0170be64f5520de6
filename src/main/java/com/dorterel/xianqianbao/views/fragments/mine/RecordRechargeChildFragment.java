/*
 * Lists the user's recharge records page by page inside a pull-to-refresh layout. Loading always
 * goes through the header: refreshDelayed calls autoRefresh, whose onRefreshBegin runs
 * refreshData, while footer pulls run loadMore. Both reach requestData, which sends page and
 * pageSize to ServerApi with RechargeHandler as the reply target. The handler stops the animation,
 * then either rolls back a failed load-more or stores the page in records and calls updateList.
 * updateList chooses between the empty view, a no-more toast and passing the rows to the adapter.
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
import com.dorterel.xianqianbao.models.RecordRechargeItem;
import com.dorterel.xianqianbao.views.adapters.RecordRechargeAdadpter;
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

public class RecordRechargeChildFragment extends LazyLoadFragment {

    private MultipleStatusView statusView;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private RecordRechargeAdadpter adapter;
    private RechargeHandler handler;
    /**
     * One-based; loadMore raises it before sending and an error reply lowers it again, so a failed
     * load-more retries the same page.
     */
    private int page = 1;
    private final int pageSize = 10;
    private boolean isRefresh = true;
    /**
     * Read by checkCanDoLoadMore; updateList sets it true only after a full page.
     */
    private boolean hasMore = true;

    /**
     * 数据
     */
    private List<RecordRechargeItem> records;

    /**
     * The handler exists from construction, so requestData always has a reply target.
     */
    public RecordRechargeChildFragment() {
        handler = new RechargeHandler(this);
    }

    public static RecordRechargeChildFragment newInstance() {
        return new RecordRechargeChildFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_recyclerview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // The layout manager and adapter are set inside initPtr, so the list has no adapter until
        // this runs.
        initPtr();
    }

    private void initPtr() {
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        ptrLayout.setFooterView(footer);
        ptrLayout.addPtrUIHandler(footer);
        // Footer pulls are allowed only while hasMore is true; header pulls, autoRefresh included,
        // restart at page 1.
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadMore();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new RecordRechargeAdadpter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!application.isNetworkConnected()){
            showToast(getString(R.string.err_noNet));
        }
        // The empty view shows until the first successful reply stores records.
        if (records==null){
            statusView.showEmpty();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike setUserVisibleHint, this refreshes on every resume once ready, even when records
        // are already loaded.
        if (application.isNetworkConnected()&&isReadyToLoad()){
            refreshDelayed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible loads only if nothing has been received yet; isViewCreated is tested
        // before refreshDelayed reads ptrLayout.
        if (records==null&&getUserVisibleHint()&&isViewCreated()&&application.isNetworkConnected()){
            refreshDelayed();
        }
    }

    private void refreshData() {
        page = 1;
        isRefresh = true;
        requestData();
    }

    private void loadMore() {
        isRefresh = false;
        page++;
        requestData();
    }

    private void requestData() {
        ServerApi.fetchRechargeRecords(handler, page, pageSize,
                application.getUid(), application.getAccessToken());
    }

    /**
     * update data
     */
    private void updateList() {
        // Starts with load-more off, and only a full page below turns it back on.
        hasMore = false;
        if (records == null) {
            statusView.showEmpty();
            return;
        }

        // if page is 1 and data list size is 0, show empty page
        if (isRefresh && records.size() == 0) {
            // An empty first page shows the empty view instead of an empty list.
            statusView.showEmpty();
            return;
        }

        // if data list size is 0, show "no more" toast.
        if (records.size() == 0) {
            // Only a load-more can reach here with zero rows, because an empty refresh has already
            // returned above.
            showToast("\u5df2\u7ecf\u5230\u5e95\u5566");
        } else {
            // Example with pageSize 10: a page of 10 rows allows another footer pull, and a page
            // of 9 does not.
            if (records.size() >= pageSize) {
                hasMore = true;
            }
            //update list, if is refresh, clear original data
            adapter.updateRecords(records, isRefresh);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discards queued replies so none run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The class is static and holds only a weak reference, so queued replies do not keep the
     * fragment alive; replies for a collected or detached fragment are ignored.
     */
    private static class RechargeHandler extends Handler {
        private WeakReference<RecordRechargeChildFragment> fragmentRef;

        RechargeHandler(RecordRechargeChildFragment fragment) {
            fragmentRef = new WeakReference<RecordRechargeChildFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordRechargeChildFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) {
                return;
            }

            //stop refresh
            fragment.ptrLayout.refreshComplete();

            // For every reply, the status view leaves its loading or empty state; the branches
            // below may put the empty view back.
            if (fragment.statusView.getViewStatus()!=MultipleStatusView.STATUS_CONTENT){
                fragment.statusView.showContent();
            }

            switch (msg.what) {
                // An error reply takes back a load-more's page increment, so the next footer pull
                // asks for the same page again.
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    if (!fragment.isRefresh) {
                        fragment.page--;
                    }
                    //show empty view
                    if (fragment.records == null) {
                        if (fragment.statusView.getViewStatus()!=MultipleStatusView.STATUS_EMPTY) {
                            fragment.statusView.showEmpty();
                        }
                    }
                    break;
                case 33://充值记录
                    // records holds only this page; updateList passes it to the adapter along with
                    // isRefresh.
                    fragment.records = msg.getData()
                            .getParcelableArrayList(RecordRechargeItem.class.getSimpleName());
                    fragment.updateList();
                    break;
            }
        }
    }

    /**
     * autoRefresh is posted to the layout's queue 100 ms later instead of running inside the
     * lifecycle callback; it plays the header animation and leads to onRefreshBegin, which starts
     * page 1.
     */
    private void refreshDelayed() {
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        },100L);
    }
}
