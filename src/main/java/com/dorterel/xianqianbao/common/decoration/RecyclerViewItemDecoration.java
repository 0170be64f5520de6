/*
 * Pads each item with the left, right and bottom offsets given at construction, and adds the top
 * offset only to the first item. All four pass through DensityUtil.dp2px once and are kept per
 * instance.
 */
package com.dorterel.xianqianbao.common.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.DensityUtil;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset;
    private int topOffset;
    private int rightOffset;
    private int bottomOffset;

    public RecyclerViewItemDecoration(int left,int top,int right,int bottom){
        this.leftOffset = DensityUtil.dp2px(MyApplication.getInstance(),left);
        this.topOffset = DensityUtil.dp2px(MyApplication.getInstance(),top);
        this.rightOffset = DensityUtil.dp2px(MyApplication.getInstance(),right);
        this.bottomOffset = DensityUtil.dp2px(MyApplication.getInstance(),bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For example, converted offsets of (0, 8, 0, 4) put 8 above the first item and 4 between
        // each pair of rows.
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.set(leftOffset,topOffset,rightOffset,bottomOffset);
        } else {
            outRect.set(leftOffset,0,rightOffset,bottomOffset);
        }
    }
}
