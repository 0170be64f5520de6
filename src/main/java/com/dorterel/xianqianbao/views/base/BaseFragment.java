/*
 * Base support-library fragment that inflates getLayoutId() and provides a loading dialog, toasts,
 * a login check and page analytics. onAttach stores the host as an Activity and onCreate reads the
 * AppSession from it, so application can be used only from onCreate onward. showLoading and
 * hideLoading do nothing while the fragment is not added; onDestroy dismisses the dialog directly
 * as well. onResume and onPause report page start and end under the subclass's simple name.
 */
package com.dorterel.xianqianbao.views.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.AppSession;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.dialog.NoticeDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected AppSession application;

    private NoticeDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on activity being set in onAttach, which the fragment lifecycle runs before
        // onCreate.
        application = (AppSession) activity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Show loading dialog, with the given message if not empty
     */
    protected void showLoading(String message) {
        // Returning early avoids building a dialog from a null context while the fragment is
        // detached.
        if (!isAdded()) return;

        if (loadingDialog == null) {
            loadingDialog = new NoticeDialog(getContext());
        }

        if (!loadingDialog.isShowing()) {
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
        if (!isAdded()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected abstract int getLayoutId();

    protected void setStatusBar() {
        // Not called by this class; subclasses call it to reset the host activity's status bar.
        StatusBarUtils.resetStatusBar(getActivity(), 0, null);
    }

    protected void showToast(String message) {
        ToastUtil.showToast(getContext(), message, false);
    }

    protected void showStatusToast(String message, boolean isError) {
        ToastUtil.showImageToast(message, true, isError ? R.drawable.icon_toast_error : R.drawable.icon_toast_success, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fragments use MobclickAgent's page start/end calls; the onResume/onPause calls take an
        // activity and are made by the host activity.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        TCAgent.onPageEnd(getContext(), getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        TCAgent.onPageStart(getContext(), getClass().getSimpleName());
    }

    protected boolean checkLogin() {
        if (application.isLoggedIn()) {
            return true;
        }
        showToast("请先登录");
        // The login page is opened from the host activity stored in onAttach.
        Navigator.openLoginPage(activity);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here whether or not the fragment still reports isAdded().
        hideLoading();
        // Covers the case where hideLoading returned early because isAdded() was already false.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
