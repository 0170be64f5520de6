/*
 * Shows two tabs, red packets and interest coupons. Each tab is a RedPacketFragment, and the two
 * differ only by the int each is created with, 0 or 1. The pager adapter starts with no fragments
 * or titles, and the tab layout is tied to the pager. The fragment list and the titles are handed
 * over afterwards, and the list order must match the titles array.
 */
package com.dorterel.xianqianbao.views.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.TabLayoutHelper;
import com.dorterel.xianqianbao.views.adapters.FragmentAdapter;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.fragments.mine.RedPacketFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RedPacketActivity extends BaseAppCompatActivity {

    /**
     * Tab titles, in the same order as the fragments list below.
     */
    private String[] titles = new String[]{"红包", "加息券"};
    private FragmentAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redwallet);
        TabLayout mTabLayout=(TabLayout)findViewById(R.id.tb_channel);
        // Created without fragments or titles; setFragmentsAndTitles supplies them later.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), null, null);
        ViewPager mViewPager=(ViewPager) findViewById(R.id.vp_main);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Passes 47 as the tab spacing to TabLayoutHelper.
        TabLayoutHelper.setTabSpacing(mTabLayout, 47);

        // Index 0 goes with the first title and index 1 with the second, because the fragments are
        // added in that order.
        RedPacketFragment redPacketFragment=RedPacketFragment.newInstance(0);
        RedPacketFragment increaseCouponFragment=RedPacketFragment.newInstance(1);

        List<Fragment> fragments=new ArrayList<>();
        fragments.add(redPacketFragment);
        fragments.add(increaseCouponFragment);
        pagerAdapter.setFragmentsAndTitles(fragments, Arrays.asList(titles));

        Nav_Top mNavTop=(Nav_Top)findViewById(R.id.nav_top);
        mNavTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onNoticeClick() {

            }
        });
    }
}
