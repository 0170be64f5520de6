/*
 * Adds the same view-created and visibility tracking as LazyLoadFragment to BaseFragmentManager.
 * The parent keeps its cached root view after onDestroyView, but viewCreated still goes false
 * there and true again at the next onViewCreated.
 */
package com.dorterel.xianqianbao.views.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class LazyLoadFragmentManager extends BaseFragmentManager {

    private boolean viewCreated;

    protected boolean userVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = getUserVisibleHint();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * True only between onViewCreated and onDestroyView, and only while the visible hint is set.
     */
    public boolean isReadyToLoad() {
        return viewCreated && userVisible;
    }
}
