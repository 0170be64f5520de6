/*
 * Shows two notice lists in swipeable pages under a pair of text tabs, and keeps the tab styling
 * and the current page in step. onCreate builds both HomeNoticeFragment pages and hands them to a
 * FragmentAdapter on the ViewPager. It then wires three inputs: a page-change listener, a click on
 * each tab, and the top bar's back button. Both tab paths end in selectNewsTab or
 * selectAnnounceTab, which restyle the pair together so exactly one tab looks selected.
 */
package com.dorterel.xianqianbao.views.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.views.adapters.FragmentAdapter;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.fragments.msg.HomeNoticeFragment;

import java.util.ArrayList;
import java.util.List;

public class WebAnnouncementActivity extends BaseAppCompatActivity {
    
    /**
     * tv_news is tied to page index 0 and tv_ann to index 1, both in the click handlers and in the
     * page listener.
     */
    private TextView tv_news,tv_ann;
    private ViewPager vp;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webann);
        
        tv_news=findViewById(R.id.tv_news);
        tv_ann=findViewById(R.id.tv_ann);
        vp=findViewById(R.id.vp_main);
    
        HomeNoticeFragment noticeFragmentNews=HomeNoticeFragment.newInstance(0);
        HomeNoticeFragment noticeFragmentAnn=HomeNoticeFragment.newInstance(1);
        List<Fragment> fragmentList=new ArrayList<>();
    
        // List order sets page order: page 0 is the fragment made with argument 1, and page 1 is
        // the one made with argument 0.
        fragmentList.add(noticeFragmentAnn);
        fragmentList.add(noticeFragmentNews);
        FragmentAdapter adapter=new FragmentAdapter(getSupportFragmentManager(),fragmentList,null);
        vp.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either list.
        vp.setOffscreenPageLimit(2);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            
            }
        
            @Override
            public void onPageSelected(int i) {
                // Swipes restyle the tabs here, and any index other than 0 counts as the second
                // tab.
                if (i==0){
                    selectNewsTab();
                }else {
                    selectAnnounceTab();
                }
            }
        
            @Override
            public void onPageScrollStateChanged(int i) {
            
            }
        });
        tv_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Styling is applied before the page change; if the page actually changes,
                // onPageSelected then applies the same style again.
                selectNewsTab();
                vp.setCurrentItem(0);
            }
        });
        tv_ann.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAnnounceTab();
                vp.setCurrentItem(1);
            }
        });
        
        ((Nav_Top) findViewById(R.id.nav_top)).setOnNavItemClick(new Nav_Top.NavItemListener() {

            @Override
            public void onBackClick() {
                finish();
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
    }
    
    private void selectNewsTab(){
        // The selected look is white text on the check background, while the other tab gets the
        // parsed colour text and a transparent background. The two select methods are mirror
        // images and must be edited together.
        tv_news.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_news.setBackgroundResource(R.drawable.bg_tv_webann_check);
    
        tv_ann.setTextColor(Color.parseColor("#f53b23"));
        tv_ann.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    
    private void selectAnnounceTab(){
        tv_ann.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_ann.setBackgroundResource(R.drawable.bg_tv_webann_check);
    
        tv_news.setTextColor(Color.parseColor("#f53b23"));
        tv_news.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
}
