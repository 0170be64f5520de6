package com.dorterel.xianqianbao.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.decoration.RecyclerViewDividerItemDecoration;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.activities.MsgActivity;
import com.dorterel.xianqianbao.views.adapters.DynamicAdapter;
import com.dorterel.xianqianbao.views.adapters.callbacks.LinkClickListener;
import com.dorterel.xianqianbao.views.base.BaseFragment;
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
 * Pages through the dynamic list 10 items at a time. dynamicList stays null until the first
 * response arrives, and null is how the fragment knows nothing has loaded yet.
 */
public class FriendsFragment extends BaseFragment implements View.OnClickListener, LinkClickListener {

    private Nav_Top navTop;
    private MultipleStatusView statusView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;

    private DynamicAdapter adapter;
    private List<Dynamic> dynamicList;
    /**
     * 1-based page number. refreshData resets it to 1 and loadMore increments it before each
     * request.
     */
    private int pageIndex = 1;
    /**
     * True for page-1 requests. It starts true, so the first response is also treated as a
     * refresh.
     */
    private boolean refreshing = true;
    /**
     * Cleared on every list response and set again only when the page was non-empty, which gates
     * further load-more pulls.
     */
    private boolean hasMore = true;
    // MessageHandler 使用静态内部类和弱引用做Handler,防止内存泄露
    private MessageHandler handler = new MessageHandler(this);

    public static Fragment newInstance() {
        return new FriendsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusBar(view);
        navTop = (Nav_Top) view.findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onNoticeClick() {
                openMsgCenter();
            }

            @Override
            public void onBackClick() {

            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onTitleClick() {

            }
        });
        view.findViewById(R.id.ll_myFriends).setOnClickListener(this);
        view.findViewById(R.id.ll_sendRedPacket).setOnClickListener(this);

        statusView = (MultipleStatusView) view.findViewById(R.id.statusView);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);

        initRecyclerView();
        initRefresh();
    }

    private void initRefresh() {
        // PtrDefaultHandler2 supports both pull-down refresh and pull-up load-more on the same
        // layout.
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadMore();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Once a page comes back empty, hasMore stays false until a non-empty page
                // arrives, so pulling up does nothing.
                return super.checkCanDoLoadMore(frame, content, footer) && hasMore;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        // Each header and footer is both the indicator view and a UI handler. Without
        // addPtrUIHandler it would not animate with the pull.
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
    }

    private void refreshData() {
        // Reset before the request so that the response is handled as page 1.
        pageIndex = 1;
        refreshing = true;
        requestDynamics();
    }

    private void loadMore() {
        // Clear refreshing first, so an empty result only shows a toast instead of replacing the
        // list with the empty view.
        refreshing = false;
        pageIndex += 1;
        requestDynamics();
    }

    // 请求动态数据
    private void requestDynamics() {
        // 请求服务器获取发现界面动态列表，10个动态为一页
        ServerApi.fetchDynamicList(application.getAccessToken(), handler, pageIndex, 10, 0);
    }

    // 初始化Recycler View,设置相关属性和adapter
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // 添加RecyclerView 的分割线
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        adapter = new DynamicAdapter(this, 0);
        recyclerView.setAdapter(adapter);
    }

    // 打开消息中心页面
    private void openMsgCenter() {
        startActivity(new Intent(activity, MsgActivity.class));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 显示或隐藏状态栏
        setStatusBar();
        // 没有网络显示空页面
        if (!application.isNetworkConnected()) {
            // With no network the empty view is shown and no request is made here.
            showToast(getString(R.string.err_noNet));
            statusView.showEmpty();
        }
        // 判断当前列表是否为空
        else if (dynamicList == null) {
            statusView.showEmpty();
        }
    }

    private void initStatusBar(View view) {
        View fakeStatusBar = view.findViewById(R.id.fake_status_bar);
        ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
        // Makes the placeholder exactly as tall as the system status bar, so the content below
        // starts under it.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());
        fakeStatusBar.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friends;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setStatusBar();
        // Loads automatically only the first time the tab becomes visible with a network
        // connection. After data exists, the user must pull to refresh.
        if (dynamicList == null && !hidden && application.isNetworkConnected()) {
            autoRefresh();
        }
        // 设置消息未读个数
        if (!hidden) {
            // Deferred through the handler to a later pass of its message loop. onDestroy removes
            // it if it has not yet run.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateNoticeCount(PreferencesManager.getInstance().getUnreadSmsCount());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onHiddenChanged, this path updates the badge only for a logged-in user.
        if (application.isLoggedIn()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateNoticeCount(PreferencesManager.getInstance().getUnreadSmsCount());
                }
            });
        }
    }

    // 设置导航的消息数目
    private void updateNoticeCount(int count) {
        // Can run before onViewCreated has assigned navTop.
        if (navTop == null) {
            return;
        }
        // A positive count shows the number and zero clears the badge. Negative values leave the
        // badge unchanged.
        if (count > 0) {
            navTop.setNoticeCount(String.valueOf(count));
        } else if (count == 0) {
            navTop.setNoticeCount(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_myFriends:
                // Both entries do nothing unless checkLogin returns true.
                if (checkLogin()) {
                    Navigator.openFriendsPage(activity, 0);
                }
                break;
            case R.id.ll_sendRedPacket:
                if (checkLogin()) {
                    Navigator.openFriendsPage(activity, 1);
                }
                break;
        }
    }

    @Override
    public void onLinkClick(String link) {
        Navigator.openWebPage(activity, link);
    }

    // 自动刷新
    private void autoRefresh() {
        // Runs on the layout's queue after 100 ms instead of calling autoRefresh directly.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除尚未处理的消息和回调
        handler.removeCallbacksAndMessages(null);
    }

    private static class MessageHandler extends Handler {

        /**
         * Weak reference, so a pending message does not keep a destroyed fragment alive.
         */
        private WeakReference<FriendsFragment> fragmentRef;

        MessageHandler(FriendsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Views may be gone once the fragment is detached, so late responses are dropped.
            if (!fragment.isAdded()) {
                return;
            }
            // 0 为显示内容的状态
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                fragment.statusView.showContent();
            }
            // Called for every message type, error responses included, so the refresh or load-more
            // indicator always stops.
            fragment.refreshLayout.refreshComplete();
            switch (msg.what) {
                // 显示服务器返回的消息
                case 0: {
                    if (!fragment.refreshing) fragment.pageIndex--;
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                }
                // 动态列表数据
                case 34: {
                    fragment.dynamicList = msg.getData().getParcelableArrayList(
                            Dynamic.class.getSimpleName());
                    // Defaults to no more pages. Only the non-empty branch below turns it back on.
                    fragment.hasMore = false;
                    if (fragment.dynamicList == null) {
                        fragment.statusView.showEmpty();
                    } else if (fragment.refreshing && fragment.dynamicList.size() == 0) {
                        fragment.statusView.showEmpty();
                    } else if (fragment.dynamicList.size() == 0) {
                        fragment.showToast("已经到底啦");
                    } else {
                        fragment.hasMore = true;
                        // refreshing tells the adapter whether this batch came from page 1.
                        fragment.adapter.setDynamics(fragment.dynamicList, fragment.refreshing);
                    }
                    break;
                }
            }
        }
    }

}
