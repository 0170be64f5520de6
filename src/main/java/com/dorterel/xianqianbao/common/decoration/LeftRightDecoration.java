/*
 * Draws an inset horizontal line under the rows of a vertical RecyclerView. getItemOffsets
 * reserves dividerHeight pixels below every item and onDraw paints into that gap. The no-argument
 * constructor first fills the gap with white and then draws a light grey line over it; the
 * two-argument constructor passes its height and side through DensityUtil.dp2px the same way and
 * draws only a darker line.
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

public class LeftRightDecoration extends RecyclerView.ItemDecoration {
    private Paint linePaint;
    private Paint backgroundPaint;
    /**
     * Sizes in pixels, set by the constructor for this instance only.
     */
    private int dividerHeight;
    private int sideInset;
    private RectF lineRect;
    private RectF backgroundRect;
    public LeftRightDecoration() {
        dividerHeight = DensityUtil.dp2px(MyApplication.getInstance(),1);
        sideInset = DensityUtil.dp2px(MyApplication.getInstance(),20);
        linePaint = new Paint();
        backgroundPaint = new Paint();
        linePaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#EEEEEE"));
        backgroundPaint.setColor(Color.parseColor("#ffffff"));
        lineRect = new RectF(0f,0f,0f,0f);
        backgroundRect = new RectF(0f,0f,0f,0f);
    }

    public LeftRightDecoration(float height, float side) {
        dividerHeight = DensityUtil.dp2px(MyApplication.getInstance(),height);
        sideInset = DensityUtil.dp2px(MyApplication.getInstance(),side);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#B5B5B5"));
        lineRect = new RectF(0f,0f,0f,0f);
    }
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // Stops one short of the attached child count, so the last attached child gets no line
        // even though getItemOffsets still reserves the gap under it.
        int count = parent.getChildCount() - 1;
        for(int i=0;i<count;i++){
            View view = parent.getChildAt(i);
            // Insets both ends by sideInset. For example, with sideInset 60, dividerHeight 3 and a
            // child whose right is 1080 and bottom is 400, the rect is (60, 400, 1020, 403).
            lineRect.set(sideInset,view.getBottom(),view.getRight()-sideInset,view.getBottom()+dividerHeight);
            //带参构造不设置背景，只绘制分割线
            if (backgroundRect != null) {
                backgroundRect.set(view.getLeft(),view.getBottom(),view.getRight(),view.getBottom()+dividerHeight);
                // The background spans the child's full width and is drawn before the line, so the
                // line paints over it and the inset ends of the gap show white.
                canvas.drawRect(backgroundRect,backgroundPaint);
            }
            canvas.drawRect(lineRect,linePaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last included, gets this bottom gap, and no call to super is made.
        outRect.set(0,0,0,dividerHeight);
    }
}
