/*
 * Lists friend red-envelope records, received or sent, chosen by an int argument, in pages of 10
 * with pull-to-refresh and load-more. loadFirstPage and loadNextPage set pageNo and isRefresh, and
 * requestData then calls the received or sent ServerApi endpoint. RecordHandler handles the reply:
 * it ends the pull indicator, decides hasMore, builds a summary row from the reply's item and, on
 * a refresh, puts that row first in the page before passing the page to the adapter. The hasMore
 * flag gates load-more through checkCanDoLoadMore.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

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
import com.dorterel.xianqianbao.models.FriendRedEnvelopeRecordBean;
import com.dorterel.xianqianbao.models.FriendRedEnvelopeRecordBeanItem;
import com.dorterel.xianqianbao.models.Result;
import com.dorterel.xianqianbao.views.adapters.FriendRedEnvelopeRecordAdapter;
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
import java.util.ArrayList;

public class FriendRedEnvelopeRecordFragment extends BaseFragmentManager {

    /**
     * Values passed to newInstance. requestData treats TYPE_RECEIVED specially and sends every
     * other value, including the 0 left when no arguments exist, to the sent-records endpoint.
     */
    public static final int TYPE_RECEIVED = 1;
    public static final int TYPE_SENT = 2;

    private static final String ARG_RECORD_TYPE = "FriendRedEnvelopeRecordFragment";
    private int recordType;

    private MultipleStatusView statusView;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private FriendRedEnvelopeRecordAdapter adapter;

    /**
     * Paging state shared by the load methods and the handler. isRefresh tells the handler whether
     * the reply is page 1, and hasMore blocks load-more once a page comes back empty.
     */
    private int pageNo = 1;
    private boolean isRefresh = true;
    private boolean hasMore = true;

    private RecordHandler handler = new RecordHandler(this);

    public static FriendRedEnvelopeRecordFragment newInstance(int recordType) {
        Bundle args = new Bundle();
        args.putInt(ARG_RECORD_TYPE, recordType);
        FriendRedEnvelopeRecordFragment fragment = new FriendRedEnvelopeRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, recordType stays 0.
        if (getArguments() != null) {
            recordType = getArguments().getInt(ARG_RECORD_TYPE);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Nav_Top top = (Nav_Top) rootView.findViewById(R.id.nav_top);
        top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onTVRightClick() {

            }
        });
        // Only the sent type overrides the nav title; other types keep the default.
        if (recordType == 2) {
            top.setNavTitle("发出的红包");
        }
        statusView = (MultipleStatusView) rootView.findViewById(R.id.statusView);
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_main);

        initRecycler();
        initRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showLoading(null);
        loadFirstPage();
    }

    private void initRefresh() {
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadNextPage();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The library's own load-more check is combined with hasMore. Once a reply has no
                // records, the footer cannot start another load until a refresh resets paging.
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadFirstPage();
            }
        });

        PtrClassicHeader header = new PtrClassicHeader(getContext());
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        ptrLayout.setFooterView(footer);
        ptrLayout.addPtrUIHandler(footer);
    }

    private void loadFirstPage() {
        // A pull-refresh or the first load always restarts at page 1 and marks the reply as a
        // refresh, so the summary row is rebuilt.
        pageNo = 1;
        isRefresh = true;
        requestData();
    }

    private void loadNextPage() {
        // pageNo is increased before the request, so the reply for page 2 arrives with isRefresh
        // false and is not given a summary row.
        isRefresh = false;
        pageNo++;
        requestData();
    }

    private void requestData() {
        if (application.isNetworkConnected()) {
            // Both endpoints take the same page number, a page size of 10 and the session's uid,
            // sid and access token.
            if (recordType == TYPE_RECEIVED) {
                ServerApi.fetchReceivedFriendRedpackets(handler, pageNo, 10,
                        application.getUid(),
                        application.getSid(),
                        application.getAccessToken());
            } else {
                ServerApi.fetchSentFriendRedpackets(handler, pageNo, 10,
                        application.getUid(),
                        application.getSid(),
                        application.getAccessToken());
            }
        } else {
            showToast(getString(R.string.err_noNet));
            statusView.showEmpty();
            // No reply will reach the handler to end the pull or load-more indicator, so it is
            // ended here 100 ms later.
            ptrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.refreshComplete();
                }
            }, 100);
        }
    }


    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecelyViewLineDecoration());
        recyclerView.setHasFixedSize(true);
        adapter = new FriendRedEnvelopeRecordAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_red_envelope_record;
    }


    /**
     * Holds the fragment weakly and skips messages once it is gone or detached. Every handled
     * message hides loading and ends the pull indicator before the switch runs.
     */
    private static class RecordHandler extends Handler {
        private WeakReference<FriendRedEnvelopeRecordFragment> fragmentRef;

        RecordHandler(FriendRedEnvelopeRecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendRedEnvelopeRecordFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            fragment.hideLoading();
            fragment.ptrLayout.refreshComplete();

            switch (msg.what) {
                case 0:
                    // A 0 message shows the server text as a status toast, and the list is left as
                    // it is.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 103:
                    // hasMore starts false for each 103 reply. It becomes true only when the reply
                    // has an item and a non-empty data list, so a page with 0 records ends
                    // load-more.
                    fragment.hasMore = false;
                    Result redEnvelopeRecordResult = msg.getData().getParcelable(Result.class.getSimpleName());
                    FriendRedEnvelopeRecordBean friendRedEnvelopeRecord = new FriendRedEnvelopeRecordBean();
                    friendRedEnvelopeRecord.type = String.valueOf(fragment.recordType);
                    // The item supplies the summary row: amount is copied, and redPacketNum is
                    // turned into a string and stored as title. For example, redPacketNum 7 gives
                    // the title "7".
                    if (redEnvelopeRecordResult != null && redEnvelopeRecordResult.item != null) {
                        friendRedEnvelopeRecord.amount = ((FriendRedEnvelopeRecordBeanItem) redEnvelopeRecordResult.item).amount;
                        friendRedEnvelopeRecord.title = String.valueOf(((FriendRedEnvelopeRecordBeanItem) redEnvelopeRecordResult.item).redPacketNum);
                        if (redEnvelopeRecordResult.data != null && ((ArrayList) redEnvelopeRecordResult.data).size() > 0) {
                            fragment.hasMore = true;
                        }
                    } else {
                        // With no result or no item, a zero summary (amount 0.00, title "0") is
                        // made along with an empty list. A refresh then shows only that zero row.
                        friendRedEnvelopeRecord.amount = 0.00;
                        friendRedEnvelopeRecord.title = "0";
                        redEnvelopeRecordResult = new Result<>();
                        redEnvelopeRecordResult.data = new ArrayList<>();
                    }

                    // 默认数据插头部
                    if (fragment.isRefresh && redEnvelopeRecordResult.data != null) {
                        ((ArrayList) redEnvelopeRecordResult.data).add(0, friendRedEnvelopeRecord);
                    }

                    // On a refresh the list passed here has the summary first. For example, 10
                    // records become 11 rows. isRefresh tells the adapter which kind of page this
                    // is.
                    fragment.adapter.setRecords((ArrayList) redEnvelopeRecordResult.data, fragment.isRefresh);
                    break;
            }
        }
    }
}
