/*
 * Base activity that connects each screen to the shared AppSession, to page analytics and to a
 * loading dialog that is created on first use. onCreate stores the application as an AppSession,
 * so code that reads application, such as onResume and checkLogin, needs onCreate to have run
 * first. Each setContentView(int) call paints the status bar in the primary color, and subclasses
 * can paint it another color with setStatusBarColor. onResume can open gesture verification, and
 * onUserLeaveHint tells the session the app went to the background.
 */
package com.dorterel.xianqianbao.views.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dorterel.xianqianbao.AppSession;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.activities.GesturePsdActivity;
import com.dorterel.xianqianbao.views.dialog.NoticeDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BaseAppCompatActivity extends AppCompatActivity {

    private NoticeDialog loadingDialog;

    protected AppSession application;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application class is AppSession.
        application = (AppSession) getApplication();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The color is applied after the layout is set. Only the layout-id overload of
        // setContentView is overridden.
        applyPrimaryStatusBar();
    }

    /**
     * Apply primary color to status bar
     */
    protected void applyPrimaryStatusBar() {
        // getColor(int, Theme) exists only from API 23 (M); older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary, null), 0);
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), 0);
        }
    }

    protected void setStatusBarColor(int colorId) {
        // colorId is a color resource id, not a color value. The literal 23 is the same M cutoff
        // used in applyPrimaryStatusBar.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(colorId, null), 0);
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(colorId), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, so each screen reports separately;
        // onPause ends the same name.
        TCAgent.onPageStart(this, this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Back from more than 30 s in the background: the gesture password is asked for.
        if (application.shouldShowGesture()) {
            Navigator.openGesturePage(this, GesturePsdActivity.MODE_VERIFY);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The user leaves the app (home key, another app); the gesture screen overrides this.
        application.onAppBackground(0L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, getClass().getSimpleName());
    }

    /**
     * Show loading dialog, with the given message if not empty
     */
    protected void showLoading(String message) {
        // The dialog is created once and reused. A call made while it is showing changes nothing,
        // not even the message.
        if (loadingDialog == null) {
            loadingDialog = new NoticeDialog(this);
        }

        if (!loadingDialog.isShowing()) {
            // An empty or null message keeps the dialog's earlier text: showLoading("Saving")
            // followed later by showLoading("") still shows "Saving".
            if (!TextUtils.isEmpty(message)) {
                loadingDialog.setMessage(message);
            }
            loadingDialog.show();
        }
    }

    /**
     * Hide loading dialog
     */
    protected void hideLoading() {
        // Does nothing if showLoading was never called or the dialog is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void showToast(String message) {
        ToastUtil.showToast(this, message, false);
    }

    protected void showStatusToast(String message, boolean isError) {
        // Shows the error icon when isError is true and the success icon otherwise; unlike
        // showToast, no Context is passed.
        ToastUtil.showImageToast(message, true, isError ? R.drawable.icon_toast_error : R.drawable.icon_toast_success, false);
    }

    /**
     * On false the login page has already been opened, so callers should abandon the action that
     * needed a login.
     */
    protected boolean checkLogin() {
        if (application.isLoggedIn()) {
            return true;
        }
        showToast("请先登录");
        Navigator.openLoginPage(this);
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not outlive its window.
        hideLoading();
    }
}
