/*
 * Hosts a tabbed record screen: a TabLayout linked to a ViewPager whose three pages are child
 * fragments labelled by tabTitles. The lists from createFragments and tabTitles are paired by
 * position, so the i-th title labels the i-th fragment and both must keep the same order. Back
 * pops this fragment from the stack.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.views.adapters.FragmentAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RechargeWithdrawalsFragments extends BaseFragmentManager {

    private String[] tabTitles = new String[]{"全部记录", "充值记录", "提现记录"};

    public static RechargeWithdrawalsFragments newInstance() {
        return new RechargeWithdrawalsFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_redwallet;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Nav_Top nav_top = (Nav_Top) rootView.findViewById(R.id.nav_top);
        nav_top.setNavTitle("资产流水");
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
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
        TabLayout titleLayout = (TabLayout) rootView.findViewById(R.id.tb_channel);
        // Built with null lists and filled by setFragmentsAndTitles once the pager and tabs are
        // linked; the child fragment manager ties the pages to this fragment.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), null, null);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_main);
        viewPager.setAdapter(adapter);
        // A limit of 2 with three pages keeps every tab's fragment alive while any one is shown,
        // so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        titleLayout.setupWithViewPager(viewPager);
        adapter.setFragmentsAndTitles(createFragments(), Arrays.asList(tabTitles));
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(AssetsRecordChildFragment.newInstance());
        fragments.add(RecordRechargeChildFragment.newInstance());
        fragments.add(RechargeWithdrawalsChildFragment.newInstance());
        return fragments;
    }

}
