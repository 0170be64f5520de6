package com.dorterel.xianqianbao.views.customviews.TranslucentPullableScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the bid detail page; the pull-to-refresh around it checks its scroll position.
 */
public class TranslucentPullableScrollView extends ScrollView {

    public TranslucentPullableScrollView(Context context) {
        super(context);
    }

    public TranslucentPullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
