/*
 * Shows the paged subscription records of one bid in a pull-to-refresh list, with a back button
 * that pops the fragment. The bid id and the isAp flag come from the arguments that newInstance
 * builds, and every ServerApi.fetchTenderBidList call sends them along with page, pageSize and the
 * access token. Replies arrive as Messages in ListHandler, which ends the pull animation and then
 * either passes the rows to showList or shows the server message. The pull callbacks and the
 * handler share page, refreshing and hasMore: a pull sets them before loading, and the handler
 * reads them to replace or append rows and to undo a failed page step.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.decoration.RecelyViewLineDecoration;
import com.dorterel.xianqianbao.models.BidTenderInfo;
import com.dorterel.xianqianbao.views.adapters.ListInvestmentAdapter;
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
 * 认购记录
 */

public class ListInvestmentFragment extends BaseFragmentManager {
    /**
     * The bid id key is just the class's simple name and the isAp key adds a suffix to it, so the
     * two never clash in the arguments bundle.
     */
    private final static String KEY_BID_ID = ListInvestmentFragment.class.getSimpleName();
    private final static String KEY_IS_AP = ListInvestmentFragment.class.getSimpleName() + ".isap";

    private MultipleStatusView statusView;
    private PtrClassicFrameLayout refreshLayout;
    private ListInvestmentAdapter adapter;
    /**
     * True for the first load and for refreshes, false for load-more; showList uses it to replace
     * or append rows, and the error branch uses it to decide whether to roll page back.
     */
    private boolean refreshing = true;
    private boolean hasMore = true;
    /**
     * A reply with fewer rows than this is treated as the last page.
     */
    private final int pageSize = 10;
    private String bidId;
    private int page = 1;
    private boolean isAp = true;
    /**
     * The handler holds only a weak reference to the fragment, so a pending server reply does not
     * keep a closed fragment in memory.
     */
    private ListHandler handler = new ListHandler(this);

    public ListInvestmentFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listinvestment;
    }

    public static ListInvestmentFragment newInstance(String bidId, boolean isAp) {
        ListInvestmentFragment fragment = new ListInvestmentFragment();
        Bundle args = new Bundle();
        args.putString(ListInvestmentFragment.KEY_BID_ID, bidId);
        args.putBoolean(KEY_IS_AP, isAp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bidId = getArguments().getString(ListInvestmentFragment.KEY_BID_ID);
            isAp = getArguments().getBoolean(KEY_IS_AP);
        }
        // A missing or empty bid id throws a RuntimeException, so this fragment must be created
        // through newInstance with a non-empty id.
        if (TextUtils.isEmpty(bidId)) {
            throw new RuntimeException("ListInvestmentFragment get bid failed");
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top nav = (Nav_Top) view.findViewById(R.id.nav_top);
        nav.setOnNavItemClick(new Nav_Top.NavItemListener() {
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
        statusView = view.findViewById(R.id.statusView);
        refreshLayout = view.findViewById(R.id.ptr_layout);

        RecyclerView rv = view.findViewById(R.id.rv_main);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.addItemDecoration(new RecelyViewLineDecoration());
        rv.setHasFixedSize(true);
        adapter = new ListInvestmentAdapter();
        rv.setAdapter(adapter);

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
                // Pull-up triggers onLoadMore only while the last reply had a full pageSize of
                // rows.
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                onLoadMore();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When offline no request is made and a toast and the empty layout are shown; a later
        // pull-down can still call onRefresh.
        if (application.isNetworkConnected()) {
            showLoading(null);
            loadData();
        }
        else {
            showToast(getString(R.string.err_noNet));
            statusView.showEmpty();
        }
    }

    private void loadData() {
        ServerApi.fetchTenderBidList(handler, bidId, page, pageSize, application.getAccessToken(), isAp);
    }

    private void onRefresh() {
        // Goes back to the first page; because refreshing is true, the reply replaces the list.
        page = 1;
        refreshing = true;
        loadData();
    }

    private void onLoadMore() {
        refreshing = false;
        // page is advanced before the request, so it names the page being fetched; ListHandler's
        // error branch steps it back if this load fails.
        page += 1;
        loadData();
    }

    private void showList(List<BidTenderInfo> investments) {
        // hasMore starts false for every reply and turns true only for a full page: with pageSize
        // 10, a reply of 10 rows allows another pull-up and a reply of 7 does not.
        hasMore = false;
        // An empty first page shows the empty layout and returns without calling the adapter; an
        // empty later page falls through and goes to the adapter with refreshing false.
        if (refreshing && investments.size() == 0) {
            if (statusView.getViewStatus() != MultipleStatusView.STATUS_EMPTY) {
                statusView.showEmpty();
            }
            return;
        }
        if (investments.size() >= pageSize) {
            hasMore = true;
        }
        adapter.addInvestments(investments, refreshing);
    }

    private static class ListHandler extends Handler {
        private WeakReference<ListInvestmentFragment> fragmentRef;

        ListHandler(ListInvestmentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ListInvestmentFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // isAdded stops the handler from touching views after the fragment has been removed
            // but before it has been collected.
            if (!fragment.isAdded()) {
                return;
            }
            // Every reply, success or failure, switches to the content layout, hides the loading
            // indicator and ends the pull animation before its case is handled.
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                fragment.statusView.showContent();
            }
            fragment.hideLoading();
            fragment.refreshLayout.refreshComplete();
            switch (msg.what) {
                case 57:
                    // what 57 carries the rows as a parcelable list keyed by BidTenderInfo's
                    // simple name.
                    List<BidTenderInfo> investments = msg.getData().getParcelableArrayList(BidTenderInfo.class.getSimpleName());
                    fragment.showList(investments);
                    break;
                case 0:
                    // Undoes the page step from onLoadMore so the next pull-up asks for the same
                    // page again: if page 3 fails it goes back to 2, and the next pull-up sets it
                    // to 3 again. A failed refresh leaves page at 1.
                    if (!fragment.refreshing) fragment.page--;
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
            }
        }
    }
}
