package com.dorterel.xianqianbao.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dorterel.xianqianbao.MainActivity;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.views.adapters.GuideAdapter;
import com.dorterel.xianqianbao.views.base.FullScreenActivity;

/**
 * First-use guide: the guide pages in full screen; a tap on the last page goes on to the main
 * screen.
 */
public class GuideActivity extends FullScreenActivity implements GuideAdapter.OnGuideFinishListener {

    /**
     * Opens the guide and finishes the caller, as MainActivity.launch does.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new GuideAdapter(this));
    }

    @Override
    public void onGuideFinish() {
        MainActivity.launch(this, null);
    }
}
