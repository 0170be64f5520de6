/*
 * Shows the wealth page, a pull-to-refresh scroll view with a three-column item grid and a
 * progress bar that animates each time the view is created. onViewCreated wires the views, the
 * refresh handler and the animator. A pull calls refreshData, which ends the refresh shortly when
 * offline and otherwise calls loadData. Showing the fragment again resets the status bar. A static
 * Handler that holds the fragment only through a weak reference can end loading and refresh and
 * show a server message, and its queue is cleared in onDestroy.
 */
package com.dorterel.xianqianbao.views.fragments;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.common.decoration.RecyclerSpace;
import com.dorterel.xianqianbao.views.adapters.WealthAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragment;
import com.dorterel.xianqianbao.views.customviews.FractionalNumberProgressBarView;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.customviews.PullRefresh.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;

public class WealthFragment extends BaseFragment implements View.OnClickListener {
    private WealthAdapter adapter;
    /**
     * The handler holds the fragment only through a WeakReference, so queued messages don't keep a
     * finished fragment reachable.
     */
    private WealthHandler handler = new WealthHandler(this);
    private NestedScrollView scrollView;
    private TextView lvView, smsCountView;
    private RecyclerView recyclerView;
    private FractionalNumberProgressBarView progressBar;
    private ValueAnimator progressAnimator;
    private PtrHTFrameLayout refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The animator is created once per fragment instance and reused when the view is
        // recreated; its listener is replaced further down so that only the current progressBar is
        // updated.
        if (progressAnimator == null) {
            // Counts from 1 to 1000 over 2 seconds, slowing down towards the end.
            progressAnimator = ValueAnimator.ofInt(1, 1000);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.setDuration(2 * 1000);
        }

        progressBar = (FractionalNumberProgressBarView) view.findViewById(R.id.progressbar);
        scrollView = (NestedScrollView) view.findViewById(R.id.ns_scroll);
        lvView = (TextView) view.findViewById(R.id.tv_lv);
        smsCountView = (TextView) view.findViewById(R.id.tv_SmsCount);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_main);
        view.findViewById(R.id.tv_wealth_tips).setOnClickListener(this);
        view.findViewById(R.id.tv_history).setOnClickListener(this);
        view.findViewById(R.id.iv_msg).setOnClickListener(this);


        refreshLayout = (PtrHTFrameLayout) view.findViewById(R.id.ptr_layout);
        refreshLayout.disableWhenHorizontalMove(true);
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the scroll view is exactly at the top and the library
                // check also allows pulling.
                return scrollView.getScrollY() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.addItemDecoration(new RecyclerSpace());
        recyclerView.setHasFixedSize(true);

        adapter = new WealthAdapter();
        recyclerView.setAdapter(adapter);
        // Preselects the third item (index 2, zero-based).
        adapter.setSelectedIndex(2);

        // Max is 5000 and the bar starts at 50 before the animation takes over.
        progressBar.setMax(5000);
        progressBar.setProgress(50);

        progressAnimator.removeAllUpdateListeners();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps the animated value onto the bar: e.g. 500 gives 0.5 and progress 2000, and
                // the final 1000 gives 4000, i.e. 80% of the 5000 max.
                int value = (int) animation.getAnimatedValue();
                float per = (float) value / 1000f;
                progressBar.setProgress((int) (per * 4000));
            }
        });
        progressAnimator.start();
    }

    private void refreshData() {
        // Offline pulls show a toast and complete the refresh 100 ms later through the layout's
        // queue rather than inside onRefreshBegin.
        if (!application.isNetworkConnected()) {
            showToast(getString(R.string.err_noNet));
            refreshLayout.postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.refreshComplete();
                }
            }, 100);
            return;
        }
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wealth;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplies the status bar style each time the fragment becomes visible.
            openWealthDetail();
        }
    }

    private void openWealthDetail() {
        StatusBarUtils.setStatusBar(getActivity(), 0, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history:
                return;
            case R.id.tv_wealth_tips:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message and callback so none reaches the fragment after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadData() {
    }

    private static class WealthHandler extends Handler {

        private WeakReference<WealthFragment> reference;

        WealthHandler(WealthFragment mFragment) {
            reference = new WeakReference<>(mFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops if the fragment has been garbage-collected or is no longer added, since the
            // code below touches its views.
            WealthFragment mFragment = reference.get();
            if (mFragment == null) {
                return;
            }
            if (!mFragment.isAdded()) {
                return;
            }

            mFragment.hideLoading();
            mFragment.refreshLayout.refreshComplete();

            // A message with what 0 counts as an error and shows the str_server_message string
            // from its data bundle as a toast.
            if (msg.what == 0) {// 错误
                mFragment.showStatusToast(msg.getData().getString("str_server_message"), true);
            }
        }
    }
}
