/*
 * Shows one paged list of the user's investment records: holding or ended, and regular bids or
 * asset packages, as set by the two arguments written in newInstance and read in onCreate. A first
 * load starts from onResume or setUserVisibleHint through loadData, and footer pulls go through
 * loadMore. Both end in requestData, which calls ServerApi with ChildHandler as the reply target.
 * ChildHandler stops the progress UI and hands each returned page to the adapter, while page,
 * isRefresh and hasMore carry the paging state from request to reply. An EventBus event marks the
 * last clicked row as transferred.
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
import com.dorterel.xianqianbao.common.decoration.RecyclerViewDividerItemDecoration;
import com.dorterel.xianqianbao.common.util.AmountFormatter;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.MyRegularBidList;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.views.adapters.RecordInvestChildAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RecordInvestChildViewHolder;
import com.dorterel.xianqianbao.views.base.LazyLoadFragmentManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 投资记录的列表
 */
public class RecordInvestChildFragment extends LazyLoadFragmentManager implements RecordInvestChildViewHolder.BidClickListener {

    private MultipleStatusView statusView;
    private PtrClassicFrameLayout ptrLayout;
    private RecordInvestChildAdapter adapter;
    /**
     * Built in the constructor, so a reply target exists before any request can be sent; onDestroy
     * clears its queued messages.
     */
    private ChildHandler handler;


    private static final String KEY_TYPE = "RecordInvestChildFragment";
    private static final String KEY_IS_ASSET_PACKAGE = "RecordInvestChildFragment.isap";
    public static final int TYPE_HOLDING = 1;
    public static final int TYPE_ENDED = 2;
    /**
     * Either TYPE_HOLDING or TYPE_ENDED; stays TYPE_HOLDING when the fragment has no arguments.
     */
    private int type = TYPE_HOLDING;
    private boolean isAssetPackage;//是否是资产包的请求

    /**
     * One-based page number sent with each request; loadMore raises it before sending and an error
     * reply lowers it again.
     */
    private int page = 1;
    private final int pageSize = 10;
    /**
     * True for a first-page load and false for load-more; the reply handler reads it to decide
     * whether old rows are cleared and whether page is rolled back.
     */
    private boolean isRefresh = true;
    /**
     * Gates footer pulls in checkCanDoLoadMore; the reply handler sets it true only when a full
     * page came back.
     */
    private boolean hasMore = true;

    /**
     * 数据
     */
    private List<MyRegularBidList> bidList;
    /**
     * the position of clicked item
     */
    private int selectedPosition = -1;

    public RecordInvestChildFragment() {
        handler = new ChildHandler(this);
    }

    /**
     * The values go into the arguments Bundle, which Android keeps when it re-creates the
     * fragment; onCreate reads them back.
     */
    public static RecordInvestChildFragment newInstance(int type, boolean isAp) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putBoolean(KEY_IS_ASSET_PACKAGE, isAp);
        RecordInvestChildFragment fragment = new RecordInvestChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        adapter = new RecordInvestChildAdapter(this);
        // Status display is switched on only for the holding list; if the arguments have not been
        // read yet, type is still TYPE_HOLDING.
        adapter.setShowStatus(type == TYPE_HOLDING);
        recyclerView.setAdapter(adapter);

        ptrLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        ptrLayout.setFooterView(footer);
        ptrLayout.addPtrUIHandler(footer);
        // Load-more needs both the default footer check and hasMore, so after a short page a
        // footer pull does nothing; a header pull restarts at page 1 through refreshData.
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_recyclerview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(KEY_TYPE);
            isAssetPackage = getArguments().getBoolean(KEY_IS_ASSET_PACKAGE);
        }
        // Registered here and unregistered in onDestroy, so onTransBidSuccess gets events for the
        // fragment's whole life, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!application.isNetworkConnected()){
            showToast(getString(R.string.err_noNet));
        }
        // The empty view stays in place of the list until a reply sets bidList.
        if (bidList == null){
            statusView.showEmpty();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This loads only the first time, because once a reply has set bidList, resuming does not
        // reload. isReadyToLoad is tested before ptrLayout is read, and the isRefreshing check
        // stops a second request while one is running.
        if (bidList == null && application.isNetworkConnected() && isReadyToLoad() && !ptrLayout.isRefreshing()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The same first-load rule applies when the tab becomes visible; isViewCreated is tested
        // first, so ptrLayout is read only once the view is reported created.
        if (bidList == null && getUserVisibleHint() && isViewCreated() && !ptrLayout.isRefreshing()&&application.isNetworkConnected()) {
            loadData();
        }
    }

    private void refreshData() {
        page = 1;
        isRefresh = true;
        requestData();
    }

    /**
     * Example: after page 2 has loaded, a pull asks for page 3; if that fails, the handler sets
     * page back to 2, so the next pull retries page 3.
     */
    private void loadMore() {
        isRefresh = false;
        page++;
        requestData();
    }

    private void requestData() {
        // Regular bids pass type straight to the server, while asset packages send a boolean
        // instead: true for the ended list and false for the holding list.
        if (!isAssetPackage) {
            ServerApi.fetchRegularBidList(handler, type, page, pageSize, application.getUid(), application.getAccessToken());
        } else {
            if (type == TYPE_HOLDING) {
                ServerApi.fetchAssetList(handler, false, page, pageSize, application.getUid(), application.getSid(), application.getAccessToken());
            } else {
                ServerApi.fetchAssetList(handler, true, page, pageSize, application.getUid(), application.getSid(), application.getAccessToken());
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Kept so that a later transfer event marks this same row.
        this.selectedPosition = position;
        MyRegularBidList bid = adapter.getBid(position);
        // Bids in either of these two statuses get only a toast and no detail page; bidStatus must
        // be non-null here.
        if (bid.bidStatus.equals("TENDERTING") || bid.bidStatus.equals("WAIT_RE_VERIFY")) {
            showToast("\u8be6\u60c5\u9875\u5c06\u4e8e\u6ee1\u6807\u590d\u5ba1\u540e\u751f\u6210");
        } else {
            // The constant comes first, so an apId of "0" opens the regular bid page, and any
            // other value, null included, goes to the asset-package page.
            if ("0".equals(bid.apId)) {
                //定期
                addFragment(RegularBidDetailsFragment.newInstance(bid.title, bid.bid, bid.transfer_status, 2));
            } else {
                //资产包
                addFragment(AssetPackageListManFragment.newInstance("" + bid.apId, bid.title,
                        AmountFormatter.format(bid.bid_award), bid.ap_num, CommonUtils.format2Decimals(bid.conllenctionMoney),
                        bid.recoverInterest, bid.refundTime*1000L));
            }
        }
    }

    /**
     * Runs on the posting thread for each RegularBidDetailsBean posted on the default bus. Only
     * regular-bid lists react, and resetting selectedPosition to -1 means one click marks at most
     * one row.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTransBidSuccess(RegularBidDetailsBean bean) {
        if (selectedPosition >= 0 && !isAssetPackage) {
            adapter.markTransferred(selectedPosition);
            selectedPosition = -1;
        }
    }

    /**
     * Shows the loading indicator that ChildHandler hides when the reply arrives, then requests
     * page 1.
     */
    private void loadData() {
        showLoading(null);
        refreshData();
    }

    /**
     * The class is static and keeps only a weak reference, so queued replies do not keep a
     * destroyed fragment in memory; replies for a fragment that is gone or detached are dropped.
     */
    private static class ChildHandler extends Handler {
        private WeakReference<RecordInvestChildFragment> fragmentRef;

        ChildHandler(RecordInvestChildFragment fragment) {
            fragmentRef = new WeakReference<RecordInvestChildFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final RecordInvestChildFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) {
                return;
            }

            // Every reply, success or error, first leaves the non-content status view, hides the
            // loading indicator and stops the pull animation.
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                fragment.statusView.showContent();
            }

            fragment.hideLoading();
            fragment.ptrLayout.refreshComplete();

            switch (msg.what) {
                // On an error reply, the server message is shown, a failed load-more gives back
                // its page increment, and the empty view returns if no list was ever received.
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    if (!fragment.isRefresh) {
                        fragment.page--;
                    }
                    //show empty view
                    if (fragment.bidList == null) {
                        if (fragment.statusView.getViewStatus()!=MultipleStatusView.STATUS_EMPTY) {
                            fragment.statusView.showEmpty();
                        }
                    }
                    break;
                case 108://投资记录

                    // bidList is replaced with just this page; updateBids, using isRefresh,
                    // decides whether the rows replace or follow the old ones.
                    fragment.bidList = msg.getData().getParcelableArrayList(MyRegularBidList.class.getSimpleName());
                    //if no more data available, disable load more function
                    fragment.hasMore = false;

                    // if data list is null, show empty page
                    if (fragment.bidList == null) {
                        fragment.statusView.showEmpty();
                        return;
                    }

                    // if page is 1 and data list size is 0, show empty page
                    if (fragment.isRefresh && fragment.bidList.size() == 0) {
                        fragment.statusView.showEmpty();
                        return;
                    }

                    // if data list size is 0, show "no more" toast.
                    if (fragment.bidList.size() == 0) {
                        fragment.showToast("\u5df2\u7ecf\u5230\u5e95\u5566");
                    } else {
                        // A full page hints at more: with pageSize 10, a page of 10 rows turns
                        // load-more back on, and a page of 7 leaves it off.
                        if (fragment.bidList.size() >= fragment.pageSize) {
                            fragment.hasMore = true;
                        }
                        //update list, if is refresh, clear original data
                        fragment.adapter.updateBids(fragment.bidList, fragment.isRefresh);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies so none run after destruction; unregistering matters because the
        // bus keeps a strong reference to each subscriber.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
