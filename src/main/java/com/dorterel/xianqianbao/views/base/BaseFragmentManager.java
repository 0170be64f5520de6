/*
 * Base fragment for screens that a BaseActivity pushes onto and pops from its fragment stack. It
 * keeps one root view per instance: initView builds it on the first onCreateView, and later calls
 * reuse it, so view state survives each time the view is recreated. addFragment, startFragment and
 * popFragment pass navigation to the host, which must be a BaseActivity. The loading dialog,
 * toasts, login check and analytics behave as in the other base fragment. Touching outside the
 * dialog does not close it.
 */
package com.dorterel.xianqianbao.views.base;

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
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.dialog.NoticeDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentManager extends Fragment {

    /**
     * Typed as BaseActivity so that navigation calls can reach its addFragment and popFragment.
     */
    protected BaseActivity activity;
    protected AppSession application;
    private View rootView;

    private NoticeDialog loadingDialog;

    protected BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (AppSession) activity.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialized once per fragment instance, not once per
        // onCreateView. A fragment that comes back from the back stack gets the same view, with
        // its state intact.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView, savedInstanceState);
        }
        // A reused view can still be attached to the container from an earlier pass. Android
        // throws IllegalStateException when a child that already has a parent is added, so the
        // view is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only calls super; subclasses set up their views in initView.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Init view in subclass
     */
    protected abstract void initView(View rootView, Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * Add {@link BaseFragmentManager} to {@link #activity}
     *
     * @param fm {@link BaseFragmentManager} to add
     */
    protected void addFragment(BaseFragmentManager fm) {
        // A null fragment is ignored. A non-null one needs activity to be set, which happens in
        // onAttach.
        if (fm != null) {
            getBaseActivity().addFragment(fm);
        }
    }

    /**
     * Same push as {@link #addFragment(BaseFragmentManager)}
     */
    protected void startFragment(BaseFragmentManager fm) {
        addFragment(fm);
    }

    /**
     * Ask {@link #activity} to pop the current fragment
     */
    protected void popFragment() {
        // Needs the fragment to be attached, because getBaseActivity returns the host stored in
        // onAttach.
        getBaseActivity().popFragment();
    }

    /**
     * Show loading dialog, with the given message if not empty
     */
    protected void showLoading(String message) {
        if (!isAdded()) return;

        if (loadingDialog == null) {
            loadingDialog = new NoticeDialog(getContext());
            // Set only when the dialog is created, since the instance is reused afterwards.
            loadingDialog.setCanceledOnTouchOutside(false);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here because hideLoading does nothing once the fragment is detached.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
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
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        TCAgent.onPageEnd(getContext(), getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getContext(), getClass().getSimpleName());
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    protected boolean checkLogin() {
        if (application.isLoggedIn()) {
            return true;
        }
        showToast("请先登录");
        // Opens login from the BaseActivity host stored in onAttach.
        Navigator.openLoginPage(activity);
        return false;
    }
}
