/*
 * Hosts a two-tab pager of ReceiptDetailsChildFragment pages below a titled top bar whose back
 * button pops this fragment. initView calls setupTabs first, which creates the adapter with no
 * pages and wires it to the TabLayout. Only after that does it hand the adapter the child
 * fragments and titles.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.TabLayoutHelper;
import com.dorterel.xianqianbao.views.adapters.FragmentAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 最近待收 - 包含收款明细已收 和 未收明细 fragment
 **/

public class ReceiptDetailsFragments extends BaseFragmentManager {
    /**
     * The order matches createChildFragments: the first title labels the pending page and the
     * second labels the received page.
     */
    private String[] tabTitles = {"待收明细", "已收明细"};

    private FragmentAdapter adapter;

    public static ReceiptDetailsFragments newInstance() {
        ReceiptDetailsFragments fragment = new ReceiptDetailsFragments();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_redwallet;
    }

    private void setupTabs(View rootView) {
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tb_channel);
        // Uses the child fragment manager, so the tab pages are owned by this fragment rather than
        // by the activity.
        adapter = new FragmentAdapter(getChildFragmentManager(), null, null);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_main);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutHelper.setTabSpacing(tabLayout, 47);
    }

    private List<Fragment> createChildFragments(){
        List<Fragment> fragments = new ArrayList<>();
        // 1 and 2 are TYPE_PENDING and TYPE_RECEIVED, putting pending first and received second,
        // in step with tabTitles.
        fragments.add(ReceiptDetailsChildFragment.newInstance(1));
        fragments.add(ReceiptDetailsChildFragment.newInstance(2));
        return fragments;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Nav_Top nav_top = (Nav_Top) rootView.findViewById(R.id.nav_top);
        nav_top.setNavTitle("最近待收");
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onNoticeClick() {

            }
        });
        setupTabs(rootView);
        // Must follow setupTabs, because adapter is null until setupTabs creates it.
        adapter.setFragmentsAndTitles(createChildFragments(), Arrays.asList(tabTitles));
    }

}
