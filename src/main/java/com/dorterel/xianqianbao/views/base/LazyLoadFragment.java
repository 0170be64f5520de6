/*
 * BaseFragment that tracks whether its view exists and whether the user-visible hint is set, so
 * subclasses can wait to load until isReadyToLoad() is true. Nothing here starts a load;
 * subclasses check the flags themselves.
 */
package com.dorterel.xianqianbao.views.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends BaseFragment {

    private boolean viewCreated;

    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before the view exists, so isReadyToLoad stays false until
        // onViewCreated also runs.
        userVisible = getUserVisibleHint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a fragment whose view was torn down reports not ready until the view is
        // created again.
        viewCreated = false;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isReadyToLoad() {
        return viewCreated && userVisible;
    }
}
