/*
 * Shows the logged-in user's message list, fetched ten rows per page from the server and extended
 * as the user pulls up for more. Requests go through ServerApi.fetchSmsList with the static
 * MsgHandler as callback. The handler reads the fields page, isRefresh, canLoadMore, unreadFilter
 * and smsList to choose between adding rows, showing the empty view or showing a toast. Clicked
 * messages are marked read in the adapter at once, and their ids are collected in msgIds, which
 * onPause sends to the server in one batch. onResume and the retry button switch the status view
 * between content, a login prompt and a no-network state.
 */
package com.dorterel.xianqianbao.views.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.decoration.RecyclerViewDividerItemDecoration;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.SmsInfo;
import com.dorterel.xianqianbao.services.InitThridIntentService;
import com.dorterel.xianqianbao.views.adapters.MsgAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.MsgViewHolder;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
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

public class MsgActivity extends BaseAppCompatActivity implements View.OnClickListener,MsgViewHolder.MsgClickListener {


    private PtrClassicFrameLayout contentLayout;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private MsgAdapter adapter;

    /**
     * Page number sent with the next request. It starts at 1, is raised by loadMore and is lowered
     * again when a load-more request fails, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * True for a first-page request and false for load-more. The handler uses it to tell an empty
     * first page, which gets the empty view, from running out of pages, which gets a toast.
     */
    private boolean isRefresh = true;
    /**
     * Cleared at the start of every list response and set again only when that response has rows,
     * so an empty page stops further pull-up loads.
     */
    private boolean canLoadMore = true;
    private MsgHandler handler = new MsgHandler(this);
    /**
     * The last list received. It stays null until a list arrives, and a failed request shows the
     * empty view only while it is still null.
     */
    private List<SmsInfo> smsList;

    /**
     * Ids of clicked messages, each prefixed with a comma. For example, clicking ids a and then b
     * gives ",a,b", and onPause strips the first comma and sends "a,b".
     */
    private String msgIds = "";

    /**
     * Set to 1 only by the top-right nav button, otherwise 0. Every handled response resets it to
     * 0, so later refreshes and load-mores go out with 0.
     */
    private int unreadFilter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initView();
        // The first load only runs when logged in and isNetworkConnected() is true. onResume shows
        // the login prompt or the no-network state otherwise.
        if (application.isLoggedIn()&& application.isNetworkConnected()) {
            showLoading(null);
            refreshData();
        }
    }

    private void initView() {
        Nav_Top mNavTop = (Nav_Top) findViewById(R.id.nav_top);
        mNavTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onTitleClick() {}

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTVRightClick() {
                // Restarts from page 1 with the filter set, and clears the stored unread count
                // that MsgCenterActivity checks to hide its red dot.
                unreadFilter = 1;
                page=1;
                isRefresh=true;
                PreferencesManager.getInstance().setUnreadSmsCount(0);
                showLoading(null);
                requestMsgs();
            }

            @Override
            public void onNoticeClick() {

            }
        });
        statusView=(MultipleStatusView)findViewById(R.id.statusView);
        contentLayout = (PtrClassicFrameLayout)findViewById(R.id.content_view);
        contentLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        initRecycler();
        initPtr();
        statusView
                .setOnRetryClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View paramAnonymousView) {
                        // Reloads only when checkLogin() passes and the network is up. With no
                        // network, it switches to the no-network view unless that view is already
                        // showing; in any other case the listener itself does nothing more.
                        if (checkLogin()&&application.isNetworkConnected()) {

                            statusView.showLoading();
                            refreshData();
                        } else if (!application.isNetworkConnected()
                                && statusView.getViewStatus() != MultipleStatusView.STATUS_NO_NETWORK) {
                            statusView.showNoNetwork();
                        }
                    }
                });
    }


    private void initPtr() {
        contentLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadMore();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Adds the activity's own flag to the library check, so pull-up loading is refused
                // after an empty page until a later response has rows.
                return super.checkCanDoLoadMore(frame, content, footer) && canLoadMore;
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // A refresh always goes back to page 1 through refreshData.
                refreshData();
            }
        });

        // The header and the footer are each set as the view and also added as a UI handler, so
        // they are told about pull progress.
        PtrClassicHeader header = new PtrClassicHeader(this);
        contentLayout.setHeaderView(header);
        contentLayout.addPtrUIHandler(header);


        PtrClassicFooter footer=new PtrClassicFooter(this);
        contentLayout.setFooterView(footer);
        contentLayout.addPtrUIHandler(footer);

    }
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        adapter = new MsgAdapter(MsgActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-in user leaves here with the content view, unless the network is down, in which
        // case the no-network view replaces it. A logged-out user gets the login prompt.
        if (application.isLoggedIn()&&statusView.getViewStatus()!=MultipleStatusView.STATUS_CONTENT) {
            statusView.showContent();
        }
        if (!application.isLoggedIn()) {
            statusView.showError("登录后才能查看个人消息","去登陆");

        }else if(!application.isNetworkConnected()){
            statusView.showNoNetwork();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void refreshData(){
        // Does nothing unless checkLogin() passes; otherwise it restarts paging at page 1.
        if(checkLogin()) {
            page = 1;
            isRefresh = true;
            requestMsgs();
        }
    }
    private void loadMore(){
        isRefresh = false;
        // The page is raised before the request, and MsgHandler lowers it again if the request
        // fails.
        page ++;
        requestMsgs();
    }

    private void requestMsgs(){
        // Always asks for ten rows per page; the result comes back as a Message to handler.
        ServerApi.fetchSmsList(handler, page, 10,  application.getUid(),  application.getSid(), application.getAccessToken(), unreadFilter);
    }


    private static class MsgHandler extends Handler {
        /**
         * A weak reference, so that a response arriving after the activity is gone does not keep
         * it in memory; such responses are dropped below.
         */
        private WeakReference<MsgActivity> activityRef;
        MsgHandler(MsgActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {

            MsgActivity activity = activityRef.get();
            if(activity==null){
                return;
            }

            // Any response ends the one-off filtered request, so the next request goes out with
            // the filter at 0.
            if(activity.unreadFilter==1){
                activity.unreadFilter=0;
            }
            // These three steps run for every message, success or failure, so the loading
            // indicator and the pull animation always stop.
            activity.hideLoading();
            activity.showContentIfNeeded();
            activity.contentLayout.refreshComplete();
            switch (msg.what) {
                case 18:
                    // Assumes there are no more pages until this response proves otherwise. Cases:
                    // a null list gives the empty view and returns; a first page with 0 rows gives
                    // the empty view; a later page with 0 rows gives a toast and leaves
                    // canLoadMore false; any rows set canLoadMore to true and are handed to the
                    // adapter with isRefresh.
                    activity.canLoadMore = false;

                    activity.smsList = msg.getData().getParcelableArrayList(SmsInfo.class.getSimpleName());
                    if(activity.smsList==null) {
                        activity.statusView.showEmpty();
                        return;
                    }
                    if(activity.isRefresh && activity.smsList.size()==0) {
                        activity.statusView.showEmpty();
                        break;
                    }

                    if(activity.smsList.size()==0) {
                        activity.showToast("已经到底啦");
                        return;
                    }
                    activity.canLoadMore = true;
                    activity.adapter.addMessages(activity.smsList, activity.isRefresh);
                    break;

                case 0:

                    // On failure, shows the server message. For a load-more it also moves the page
                    // back, for example from 3 to 2, so the next pull-up asks for page 3 again.
                    activity.showStatusToast(msg.getData().getString("str_server_message"), true);
                    if(!activity.isRefresh){
                        activity.page--;
                    }
                    // On failure, the empty view appears only if no list has ever been received
                    // and the status view is not already empty.
                    if(activity.smsList==null && activity.statusView.getViewStatus()!=MultipleStatusView.STATUS_EMPTY){
                        activity.statusView.showEmpty();

                    }
                // Case 0 falls through to here, which only breaks.
                default:
                    break;
            }
        }
    }

    private void showContentIfNeeded(){
        if(statusView.getViewStatus()!=MultipleStatusView.STATUS_CONTENT){
            statusView.showContent();
        }
    }


    @Override
    public void onItemClick(String uid, int position) {
        // The row is marked read locally at once; the server only learns of it when onPause sends
        // msgIds.
        adapter.markAsRead(position);
        msgIds+=","+uid;
        PreferencesManager.getInstance().setUnreadSmsCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empty means nothing was clicked since the last pause. After sending, msgIds is cleared
        // so the same ids are not sent twice.
        if(!TextUtils.isEmpty(msgIds)) {
            msgIds = msgIds.substring(1);
            ServerApi.updateSmsStatus(msgIds, application.getUid(), application.getSid(), application.getAccessToken());
            msgIds = "";
        }
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops pending responses so none reach the handler after destruction.
        handler.removeCallbacksAndMessages(null);
        InitThridIntentService.startUserMessage(MyApplication.getInstance());
    }
}
