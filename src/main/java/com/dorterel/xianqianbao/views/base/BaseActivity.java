package com.dorterel.xianqianbao.views.base;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.dorterel.xianqianbao.AppSession;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.activities.GesturePsdActivity;

/**
 * Hosts a stack of {@link BaseFragmentManager} pages in the container getContainerId() names.
 * Each added page replaces the shown one and goes on the back stack; popping the last page
 * closes the activity instead of leaving an empty screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Id of the view the pages are put in
     */
    protected abstract int getContainerId();

    /**
     * Subclasses name their layout through this or {@link #getLayoutResId()} and set it themselves.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Show {@link BaseFragmentManager} on top of the stack
     */
    protected void addFragment(BaseFragmentManager fragment) {
        if (fragment != null) {
            String tag = fragment.getClass().getSimpleName();
            getSupportFragmentManager().beginTransaction()
                    .replace(getContainerId(), fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Go back to the previous page, or close the activity when this is the first one
     */
    protected void popFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        popFragment();
    }

    /**
     * Back from more than 30 s in the background: the gesture password is asked for.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (((AppSession) getApplication()).shouldShowGesture()) {
            Navigator.openGesturePage(this, GesturePsdActivity.MODE_VERIFY);
        }
    }

    /**
     * The user leaves the app (home key, another app)
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((AppSession) getApplication()).onAppBackground(0L);
    }
}
