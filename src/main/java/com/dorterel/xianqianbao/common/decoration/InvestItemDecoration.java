/*
 * Spaces a vertical RecyclerView list. The first item gets topSpacing above and below it, and
 * every later item gets only a dividerHeight gap below, so the background shows through as a thin
 * line between rows.
 */
package com.dorterel.xianqianbao.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.DensityUtil;

public class InvestItemDecoration extends RecyclerView.ItemDecoration{
    /**
     * Both sizes are static, so all instances share them, and each constructor call rewrites them
     * with the same values.
     */
    private static int topSpacing;
    private static int dividerHeight;

    public InvestItemDecoration() {
        topSpacing = DensityUtil.dp2px(MyApplication.getInstance(),10);
        dividerHeight = DensityUtil.dp2px(MyApplication.getInstance(),1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, topSpacing, 0, topSpacing);
        } else {
            outRect.set(0,0,0,dividerHeight);
        }
    }
}
