/*
 * Shows a list of Dynamic items that can be pulled down to refresh and pulled up to load more,
 * with data fetched by an ActivityPresenter that treats this activity as its view. Pulling down
 * calls onRefresh, which resets canLoadMore and calls presenter.setVisible(true); pulling up calls
 * onLoadMore, which calls setVisible(false). The presenter answers through onDataLoaded, the show
 * methods that switch the status view, and finishRefresh. onResume calls presenter.onCreate only
 * while the adapter is empty, and onPause calls presenter.onDestroy. Link clicks from the adapter
 * open WebActivity.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.decoration.RecyclerViewDividerItemDecoration;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.mvp.invest.DynamicContract;
import com.dorterel.xianqianbao.presenter.ActivityPresenter;
import com.dorterel.xianqianbao.views.adapters.DynamicAdapter;
import com.dorterel.xianqianbao.views.adapters.callbacks.LinkClickListener;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class TokyoHotActivity extends BaseAppCompatActivity implements DynamicContract.DynamicView,LinkClickListener {

    private MultipleStatusView statusView;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    private DynamicContract.DynamicPresenter presenter;

    /**
     * Updated from each onDataLoaded result and reset to true on refresh; pulling up works only
     * when this and the library's own check both pass.
     */
    private boolean canLoadMore = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities);
        this.initViews();
        initPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is already set, because onCreate runs initViews before onResume.
        if (adapter.getItemCount() == 0) {
            presenter.onCreate();
        }
    }

    private void initViews() {
        Nav_Top nav_top = (Nav_Top) findViewById(R.id.nav_top);
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                TokyoHotActivity.this.finish();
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

        statusView = (MultipleStatusView) findViewById(R.id.statusView);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        // This mode is replaced by BOTH at the end of initPtrFrame, which enables both the refresh
        // header and the load-more footer.
        ptrLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        initRecyclerView();
        initPtrFrame();

        // Retry shows the loading state, then takes the same path as a pull-down refresh.
        statusView.setOnRetryClickListener(view -> {
            this.showLoading();
            onRefresh();
        });
    }

    private void initPtrFrame() {

        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                onLoadMore();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, content, footer) && canLoadMore;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the library's default check says the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

        });

        ptrLayout.setMode(PtrFrameLayout.Mode.BOTH);

        // The header and footer are each set as a view and registered as a UI handler, so they
        // receive the pull position and state changes.
        PtrClassicHeader header = new PtrClassicHeader(this);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);

        PtrClassicFooter footer = new PtrClassicFooter(this);
        ptrLayout.setFooterView(footer);
        ptrLayout.addPtrUIHandler(footer);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration());
        recyclerView.setHasFixedSize(true);
        adapter = new DynamicAdapter(this, 0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDataLoaded(List<Dynamic> dynamics, boolean refresh, boolean canLoadMore) {
        // Only a refresh that brings at least one item switches the status view to content; an
        // empty refresh or a load-more leaves the status view as it is.
        if (refresh && dynamics != null && dynamics.size() > 0) {
            if (statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT){
                statusView.switchToContent();
            }
        }
        // When the presenter passes false, further pull-ups are refused until the next onRefresh
        // sets the flag back to true.
        this.canLoadMore = canLoadMore;
        adapter.setDynamics(dynamics, refresh);
    }

    @Override
    public void onRefresh() {
        this.canLoadMore = true;
        presenter.setVisible(true);
    }

    @Override
    public void onLoadMore() {
        presenter.setVisible(false);
    }

    @Override
    public void showLoading() {
        statusView.showLoading();
    }

    @Override
    public void showEmpty() {
        statusView.showEmpty();
    }

    @Override
    public void showContent() {
        statusView.showContent();
    }

    @Override
    public void showError() {
        statusView.showError();
    }

    @Override
    public void finishRefresh() {
        ptrLayout.refreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 1 returns result code 4, this activity passes
        // that code on as its own result and closes.
        if (requestCode == 1 && resultCode == 4) {
            this.setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onLinkClick(String url) {
        // A null or empty URL is ignored.
        if (!TextUtils.isEmpty(url)) {
            WebActivity.start(this, false, url);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new ActivityPresenter(this);
    }

    @Override
    public void autoRefresh() {
        // Starts the layout's automatic refresh after 100 ms, which reaches onRefresh through the
        // handler's onRefreshBegin.
        ptrLayout.postDelayed(() -> ptrLayout.autoRefresh(),100);
    }
}
