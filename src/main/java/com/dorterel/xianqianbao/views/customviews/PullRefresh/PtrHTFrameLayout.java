/*
 * Adds no behaviour to PtrFrameLayout: the three constructors pass straight through to the
 * library's own, so the class can be named in layout XML and then configured by the screen that
 * holds it.
 */
package com.dorterel.xianqianbao.views.customviews.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame whose header the screen sets in code (WealthFragment).
 */
public class PtrHTFrameLayout extends PtrFrameLayout {

    public PtrHTFrameLayout(Context context) {
        super(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
