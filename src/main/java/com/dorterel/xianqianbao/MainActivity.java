/*
 * Hosts the four main pages (home, invest, mine, friends) as fragments in one container and
 * switches between them by hiding and showing, so each page is created once and then kept. The
 * bottom navigation bar drives the switches through the listener methods here. A MainPresenter is
 * built with this activity as its view, started in onResume and stopped in onPause, and the
 * contract's show methods put update, notice and ad dialogs on screen. A URL passed through
 * launch, or in a later intent, is opened as a web page. Results from other activities are routed
 * by request code to the navigation bar or the home page.
 */
package com.dorterel.xianqianbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.util.log.Logger;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.mvp.InvestView;
import com.dorterel.xianqianbao.presenter.MainPresenter;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.utils.PermissionUtils;
import com.dorterel.xianqianbao.views.base.BaseAppCompatActivity;
import com.dorterel.xianqianbao.views.customviews.BottomNavigationBar;
import com.dorterel.xianqianbao.views.dialog.AdDialogFragment;
import com.dorterel.xianqianbao.views.dialog.NoticeDialogFragment;
import com.dorterel.xianqianbao.views.dialog.UpdateDialogFragment;
import com.dorterel.xianqianbao.views.fragments.FriendsFragment;
import com.dorterel.xianqianbao.views.fragments.HomeFragment;
import com.dorterel.xianqianbao.views.fragments.InvestFragment;
import com.dorterel.xianqianbao.views.fragments.MyFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseAppCompatActivity implements InvestView.InvestViewContract, BottomNavigationBar.NavigationListener {

    /**
     * Created by showError, which onCreate calls first, so it exists before onResume uses it.
     */
    private InvestView.InvestPresenter presenter;
    /**
     * Intent extra key under which launch stores a URL and handleIntentUrl reads it back.
     */
    private static final String URL_LINK_KEY = "urlLink";
    /**
     * Indexed the same as showFragment. After recreation onCreate finds restored fragments by
     * these tags, so a changed tag would leave the old fragment attached while showFragment adds a
     * new copy.
     */
    private static final String[] FRAGMENT_TAGS = {"HomeFragment", "InvestFragment", "MyFragment", "FriendsFragment"};
    private HomeFragment homeFragment;
    private InvestFragment investFragment;
    private MyFragment myFragment;
    private Fragment friendsFragment;
    private BottomNavigationBar bottomNavigationBar;

    @Override
    protected void applyPrimaryStatusBar() {
        StatusBarUtils.setStatusBar(this, 0, null);
    }

    /**
     * Starts this activity, finishes the caller and fades between them; a null or empty link adds
     * no extra, so handleIntentUrl opens nothing.
     */
    public static void launch(Activity activity, String urlLink) {

        Intent intent = new Intent(activity, MainActivity.class);
        if (!TextUtils.isEmpty(urlLink)) {
            intent.putExtra(URL_LINK_KEY, urlLink);
        }
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Builds the presenter before any lifecycle callback that uses it.
        showError();
        // The fragment manager has already re-attached the old fragments; these lookups reconnect
        // the fields so showFragment shows them instead of adding second copies.
        if (savedInstanceState != null) {
            //重建 Activity，获取已存在的 Fragment
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[0]);
            investFragment = (InvestFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[1]);
            myFragment = (MyFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[2]);
            friendsFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAGS[3]);
        }
        // Home is shown on every create, including after a restore, whichever page was visible
        // before.
        showFragment(0);
        initBottomNavigation();
        //处理Url
        handleIntentUrl(getIntent());
        //初始化权限
        initPermissions();
    }

    @Override
    public void showError() {
        presenter = new MainPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with presenter.onDestroy in onPause, so start and stop alternate with the
        // activity's visibility.
        presenter.onCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkHttpUtils requests tagged "XQB", the same string MyApplication uses as
        // its log tag.
        OkHttpUtils.getInstance().cancelTag("XQB");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error(requestCode);
        // Code 1 with result 4 selects the invest tab; code 2 forwards an OK result to the home
        // page; code 3 also selects the home tab first. Other codes, and non-OK results for 2 and
        // 3, are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == 4) {
                    hideBottomBar();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK && homeFragment != null) {
                    homeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK && homeFragment != null) {
                    showBottomBar();
                    homeFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    private void initBottomNavigation() {
        // Tab taps come back to this activity through its NavigationListener methods.
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.navigation);
        bottomNavigationBar.setClickListener(this);
    }

    @Override
    public void showUpdateDialog(String info, String url, boolean restrict) {
        DialogFragment mUpdateDialogFragment = UpdateDialogFragment
                .newInstance(info, url, restrict);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager != null) {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(mUpdateDialogFragment, "UpdateDialogFragment");
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void initPermissions() {
        PermissionUtils.requestBasicPermissions(MainActivity.this);
    }

    @Override
    public void showNoticeDialog(String title, String msg) {
        Logger.error(title + msg);
        NoticeDialogFragment noticeDialogFragment = NoticeDialogFragment
                .newInstance(title, msg);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager != null) {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction
                    .add(noticeDialogFragment, "com.dorterel.xianqianbao.views.dialog.NoticeDialogFragment.msg");
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showAdDialog(List<AdUrlBean> list) {
        // Copies the list into the ArrayList that newInstance takes; a null list throws
        // NullPointerException here.
        AdDialogFragment adDialogFragment = AdDialogFragment.newInstance(new ArrayList<AdUrlBean>(list));
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager != null) {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction
                    .add(adDialogFragment, "com.dorterel.xianqianbao.views.dialog.AdDialogFragment");
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void handleIntentUrl(Intent intent) {
        String urlLink = intent.getStringExtra(URL_LINK_KEY);
        if (!TextUtils.isEmpty(urlLink)) {
            Navigator.openWebPage(this, urlLink);
        }

    }


    @Override
    public void onHomeSelected() {
        showFragment(0);
    }

    @Override
    public void onInvestSelected() {
        showFragment(1);
    }

    @Override
    public boolean canSelectMine() {
        // Returns true in every case after showing the mine page.
        showFragment(2);
        return true;
    }

    /** The friends page (the My tab's friends row), shown in place of the tabs. */
    public void showFriends() {
        showFragment(3);
    }

    @Override
    public void showBottomBar() {
        // Selects the home tab in the navigation bar; onActivityResult calls it for request code
        // 3.
        bottomNavigationBar.selectHome();
    }

    @Override
    public void hideBottomBar() {
        // Selects the invest tab in the navigation bar; onActivityResult calls it for request code
        // 1 with result 4.
        bottomNavigationBar.selectInvest();
    }

    /**
     * Index 0 is home, 1 invest, 2 mine, 3 friends. Every existing tab is hidden first. A tab is added on
     * first use, then only shown again, so its state survives switching. Any other index leaves
     * all tabs hidden.
     */
    private void showFragment(int selectIndex) {
        // Hiding, adding and showing all go into one transaction, so the switch is applied in a
        // single step.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        // Example: the first showFragment(1) hides home and adds a new InvestFragment under
        // FRAGMENT_TAGS[1]; a later showFragment(0) hides it and shows the existing home page
        // again.
        switch (selectIndex) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_content, homeFragment, FRAGMENT_TAGS[0]);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                if (investFragment == null) {
                    investFragment = new InvestFragment();
                    transaction.add(R.id.fl_content, investFragment, FRAGMENT_TAGS[1]);
                } else {
                    transaction.show(investFragment);
                }
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.fl_content, myFragment, FRAGMENT_TAGS[2]);
                } else {
                    transaction.show(myFragment);
                }
                break;
            case 3:
                if (friendsFragment == null) {
                    friendsFragment = FriendsFragment.newInstance();
                    transaction.add(R.id.fl_content, friendsFragment, FRAGMENT_TAGS[3]);
                } else {
                    transaction.show(friendsFragment);
                }
                break;
        }
        // Allowing state loss keeps a switch from throwing after onSaveInstanceState, at the cost
        // of that change not being saved.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // A null field is a page not yet created in this instance, so there is nothing to hide.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (investFragment != null) {
            transaction.hide(investFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (friendsFragment != null) {
            transaction.hide(friendsFragment);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //处理Url
        handleIntentUrl(intent);
    }
}
