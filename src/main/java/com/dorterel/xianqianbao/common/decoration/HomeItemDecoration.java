/*
 * Pads every item of a RecyclerView on all four sides with one spacing value. The first item gets
 * it on every side and later items skip the top, so the gap between any two rows equals one
 * spacing.
 */
package com.dorterel.xianqianbao.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.DensityUtil;

/**
 * RecyclerView 分割线
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {
    private static int spacing;

    public HomeItemDecoration() {
        spacing = DensityUtil.dp2px(MyApplication.getInstance(), 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view with no adapter position, which getChildAdapterPosition reports as -1, falls to
        // the else branch like any later item.
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.set(spacing, spacing, spacing, spacing);
        }else {
            outRect.set(spacing, 0, spacing, spacing);
        }
    }
}
