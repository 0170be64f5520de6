/*
 * Draws a grey line under every attached child, from sideInset pixels off the left edge to the
 * child's right edge. The line sits in a dividerHeight gap that getItemOffsets reserves below each
 * item.
 */
package com.dorterel.xianqianbao.common.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.DensityUtil;

public class RechargeDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private static int dividerHeight;
    /**
     * Applied only to the left end; the right end of the line follows the child's right edge
     * unshortened.
     */
    private static int sideInset;
    private RectF rect;
    public RechargeDecoration() {
        dividerHeight = DensityUtil.dp2px(MyApplication.getInstance(),1);
        sideInset = DensityUtil.dp2px(MyApplication.getInstance(),20);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#B5B5B5"));
        rect = new RectF(0f,0f,0f,0f);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // Covers every attached child, so the last visible row also gets a line.
        int count = parent.getChildCount();
        for(int i=0;i<count;i++){
            View view = parent.getChildAt(i);
            rect.set(sideInset,view.getBottom(),view.getRight(),view.getBottom()+dividerHeight);
            canvas.drawRect(rect,paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0,0,0,dividerHeight);
    }
}
