/*
 * Spaces a vertical list with one value. The first item gets it above and below and every later
 * item only below, so the top edge and every gap between rows are the same size.
 */
package com.dorterel.xianqianbao.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.DensityUtil;

public class RecyclerViewDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Static, so all instances share it.
     */
    private static int spacing;

    public RecyclerViewDividerItemDecoration() {
        spacing = DensityUtil.dp2px(MyApplication.getInstance(),10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.set(0,spacing,0,spacing);
        } else {
            outRect.set(0,0,0,spacing);
        }
    }
}
