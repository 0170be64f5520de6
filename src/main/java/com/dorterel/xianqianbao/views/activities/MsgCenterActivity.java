/*
 * Acts as a message hub. Three rows open the personal message list, a TokyoHotActivity screen and
 * a mine page through Navigator, while a fragment area shows MsgFragment. A red dot on the message
 * row is shown or hidden from a launch extra in onCreate. onResume hides it again when the stored
 * unread SMS count is 0, which MsgActivity's top-right button sets. Fragments are added once with
 * a tag and are afterwards only hidden or shown, so they keep their state when switched.
 */
package com.dorterel.xianqianbao.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.fragments.msg.DynamicFragment;
import com.dorterel.xianqianbao.views.fragments.msg.HomeNoticeFragment;
import com.dorterel.xianqianbao.views.fragments.msg.MsgFragment;

public class MsgCenterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Boolean extra key that is read by updateRedDot and set by start().
     */
    public static final String EXTRA_SHOW_RED_DOT = "MsgCenterActivity.msg";
    /**
     * Tags by index, matching the indexes used by showFragment: 0 is the message fragment, 1 the
     * notice fragment and 2 the dynamic fragment.
     */
    private static final String[] FRAGMENT_TAGS = new String[]{"msgFragment", "ggFragment","dynamicFragment"};
    private MsgFragment msgFragment;
    private HomeNoticeFragment noticeFragment;
    private DynamicFragment dynamicFragment;
    private View redDot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);

        Nav_Top mNavTop = (Nav_Top) findViewById(R.id.nav_top);
        mNavTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onTitleClick() {}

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


        findViewById(R.id.fl_msg).setOnClickListener(this);
        findViewById(R.id.fl_activity).setOnClickListener(this);
        findViewById(R.id.fl_gg).setOnClickListener(this);
        redDot = findViewById(R.id.iv_msg_red);
        updateRedDot(getIntent());
        // After recreation, the fragment manager has already restored the fragments, so they are
        // looked up by tag. Without this, showFragment would add a second copy of each.
        if (savedInstanceState != null) {
            msgFragment = (MsgFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[0]);
            noticeFragment = (HomeNoticeFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[1]);
            dynamicFragment = (DynamicFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[2]);
        }
        // Index 0 is the only one this class passes.
        showFragment(0);
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(PreferencesManager.getInstance().getUnreadSmsCount()==0){
            hideRedDot();
        }
    }

    private void showFragment(int index) {
        // Hides every existing fragment, then shows the requested one, creating it and adding it
        // with its tag on first use. An index outside 0 to 2 leaves all fragments hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragments(transaction);

        switch (index) {
            case 0:
                if (msgFragment == null) {
                    msgFragment = MsgFragment.newInstance();
                    transaction.add(R.id.fl_content, msgFragment, FRAGMENT_TAGS[0]);
                } else {
                    transaction.show(msgFragment);
                }
                break;
            case 1:
                if (noticeFragment == null) {
                    noticeFragment = HomeNoticeFragment.newInstance(1);
                    transaction.add(R.id.fl_content, noticeFragment, FRAGMENT_TAGS[1]);
                } else {
                    transaction.show(noticeFragment);
                }
                break;
            case 2:
                if (dynamicFragment == null) {
                    dynamicFragment = DynamicFragment.newInstance(-1);
                    transaction.add(R.id.fl_content, dynamicFragment, FRAGMENT_TAGS[2]);
                } else {
                    transaction.show(dynamicFragment);
                }
                break;
            default:
                break;
        }

        // Lets the commit go through even after the activity's state has been saved, though that
        // change is then not part of the saved state.
        transaction.commitAllowingStateLoss();
    }


    private void hideAllFragments(FragmentTransaction transaction) {
        if (msgFragment != null) {
            transaction.hide(msgFragment);
        }
        if (noticeFragment != null) {
            transaction.hide(noticeFragment);
        }
        if (dynamicFragment != null) {
            transaction.hide(dynamicFragment);
        }

    }
    private void updateRedDot(Intent intent) {
        // A missing extra counts as false, so the dot is hidden by default.
        if (intent.getBooleanExtra(MsgCenterActivity.EXTRA_SHOW_RED_DOT, false)) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }


    /**
     * Launch helper that puts the red-dot flag into the intent.
     */
    public static void start(Context context, boolean showRedDot) {
        Intent intent = new Intent(context, MsgCenterActivity.class);
        intent.putExtra(MsgCenterActivity.EXTRA_SHOW_RED_DOT, showRedDot);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_msg:
                Intent intent2=new Intent(MsgCenterActivity.this,MsgActivity.class);
                startActivity(intent2);
                break;
            case R.id.fl_activity:

                // Started for a result with request code 1.
                startActivityForResult(new Intent(MsgCenterActivity.this,TokyoHotActivity.class),1);
                break;
            case R.id.fl_gg:
                Navigator.openMinePageFromActivity(MsgCenterActivity.this,
                        14,(Bundle) null);
                break;
        }
    }



    public void hideRedDot() {
        redDot.setVisibility(View.GONE);
    }
}
