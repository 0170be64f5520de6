/*
 * Builds the investment screen: a tab bar over a pager holding two child bid-list fragments,
 * titled from tabTitles in the same order that createFragments returns them. On view creation it
 * sizes a placeholder view to the status bar height and wires the pager to the tabs. The status
 * bar is set through setStatusBar once the activity is created and again on every show or hide.
 */
package com.dorterel.xianqianbao.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.views.adapters.FragmentAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragment;
import com.dorterel.xianqianbao.views.fragments.bid.InvestAllBidFragment;
import com.dorterel.xianqianbao.views.fragments.bid.InvestTransferBidFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 理财界面
public class InvestFragment extends BaseFragment {

    /**
     * Titles match createFragments by index: the first goes to the all-bids list, the second to
     * the transfer list.
     */
    private final String[] tabTitles = {"理财", "债转"};

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusBar(view);
        initTabs(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStatusBar();
    }

    private void initStatusBar(View view) {
        View fakeStatusBar = view.findViewById(R.id.fake_status_bar);
        ViewGroup.LayoutParams layoutParams = fakeStatusBar.getLayoutParams();
        // The placeholder takes the real status bar height so the content below starts under the
        // status bar.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());
        fakeStatusBar.setLayoutParams(layoutParams);
    }

    private void initTabs(View v) {
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tb_channel);
        // The child fragment manager is used because the pages live inside this fragment and so
        // follow its lifecycle.
        FragmentAdapter pageAdapter = new FragmentAdapter(getChildFragmentManager(), createFragments(), Arrays.asList(tabTitles));
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.vp_main);
        viewPager.setAdapter(pageAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private List<Fragment> createFragments() {
        InvestAllBidFragment fragment = InvestAllBidFragment.newInstance();
        InvestTransferBidFragment transferFragment =
                InvestTransferBidFragment.newInstance();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment);
        fragments.add(transferFragment);
        return fragments;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show transitions.
        setStatusBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invest;
    }
}
