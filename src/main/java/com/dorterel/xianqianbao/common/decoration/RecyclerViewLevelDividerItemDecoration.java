/*
 * Insets every item by sideSpacing on the left and right and separates rows by topSpacing. The
 * first item also gets topSpacing above it, so the list's top edge matches the gaps between rows.
 */
package com.dorterel.xianqianbao.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.DensityUtil;

public class RecyclerViewLevelDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both sizes are static, so all instances share the values each constructor rewrites.
     */
    private static int topSpacing;
    private static int sideSpacing;

    public RecyclerViewLevelDividerItemDecoration() {
        topSpacing = DensityUtil.dp2px(MyApplication.getInstance(),10);
        sideSpacing = DensityUtil.dp2px(MyApplication.getInstance(),16);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(sideSpacing, topSpacing, sideSpacing, topSpacing);
        } else {
            outRect.set(sideSpacing, 0, sideSpacing, topSpacing);
        }
    }
}
