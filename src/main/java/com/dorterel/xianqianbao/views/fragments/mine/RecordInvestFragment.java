/*
 * Builds the investment-record screen: a header of earnings totals, a top bar with back and notice
 * actions, and a two-tab pager whose pages are RecordInvestChildFragment instances for the holding
 * and ended lists. Both tabs get the same asset-package flag, read from the arguments in onCreate.
 * Each onResume asks ServerApi for the earnings figures, and InvestHandler writes the reply into
 * the three header TextViews.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.TabLayoutHelper;
import com.dorterel.xianqianbao.models.RecordInvestDingQi;
import com.dorterel.xianqianbao.views.adapters.FragmentAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.RegularTipsDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/***
 * 投资记录
 */
public class RecordInvestFragment extends BaseFragmentManager {

    private TextView tvEarningsYesterday;
    private TextView tvAmount;
    private TextView tvEarning;

    /**
     * The order matches createFragments: the first title labels the TYPE_HOLDING tab and the
     * second the TYPE_ENDED tab.
     */
    private String[] tabTitles = {"\u6301\u6709\u4e2d","\u5df2\u7ed3\u675f"} ;
    private InvestHandler handler;
    /**
     * Callers put this key in the Bundle they pass to newInstance; onCreate reads it.
     */
    public static final String KEY_IS_ASSET_PACKAGE = "RecordInvestFragment.isAssetPackage";
    /**
     * default is assetPackage
     */
    private boolean isAssetPackage=true;
    public static RecordInvestFragment newInstance(Bundle args) {
        RecordInvestFragment fragment = new RecordInvestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RecordInvestFragment() {
        handler = new InvestHandler(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_invest;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key, so the default of true holds only
            // when there are no arguments at all.
            isAssetPackage = getArguments().getBoolean(KEY_IS_ASSET_PACKAGE);
        }
    }

    private void initTabs(View view){
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tb_channel);
        // The child fragment manager nests the two tab fragments under this one, tying them to its
        // lifecycle.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), createFragments(), Arrays.asList(tabTitles));
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_main);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        TabLayoutHelper.setTabSpacing(tabLayout, 47);
    }

    private List<Fragment> createFragments(){
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(RecordInvestChildFragment.newInstance(RecordInvestChildFragment.TYPE_HOLDING,isAssetPackage));
        fragments.add(RecordInvestChildFragment.newInstance(RecordInvestChildFragment.TYPE_ENDED,isAssetPackage));
        return fragments;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top topNav = (Nav_Top) view.findViewById(R.id.nav_top);
        topNav.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTVRightClick() {

            }

            @Override
            public void onNoticeClick() {
                showNoticeDialog();
            }

            @Override
            public void onTitleClick() {

            }
        });
        initTabs(view);
        tvEarningsYesterday = (TextView) view.findViewById(R.id.tv_earnings_yesterday);
        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        tvEarning = (TextView) view.findViewById(R.id.tv_earning);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every resume, so the totals update after returning from another screen;
        // with no connection the earlier text stays.
        if (application.isNetworkConnected()) {
            ServerApi.fetchMyEarning(handler, application.getUid(), application.getAccessToken());
        }
    }

    public void showNoticeDialog() {
        RegularTipsDialog.create2(activity).show();
    }

    /**
     * The weak reference lets the fragment be collected while a reply is queued, and replies for a
     * missing or detached fragment are ignored.
     */
    private static class InvestHandler extends Handler {
        private WeakReference<RecordInvestFragment> fragmentRef;
        InvestHandler(RecordInvestFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            RecordInvestFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) return;
            switch (msg.what) {
                // An error reply only shows the server message and leaves the header text as it
                // was.
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 90://收益情况
                    RecordInvestDingQi child = msg.getData().getParcelable(RecordInvestDingQi.class.getSimpleName());
                    // A null parcel leaves all three header values unchanged.
                    if (child != null) {
                        fragment.tvAmount.setText(child.recoverInterest);
                        fragment.tvEarning.setText(child.recoverCapital);
                        fragment.tvEarningsYesterday.setText(child.recoverAmount);
                    }
                    break;
            }
        }
    }

}
