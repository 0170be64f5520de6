/*
 * Draws a full-width light grey line of dividerHeight pixels under every attached child, the last
 * included. getItemOffsets reserves that same height below each item, so the line fills the gap
 * instead of covering the next row.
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

public class RecelyViewLineDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    /**
     * Static, so all instances share it, and each construction rewrites it with the same value.
     */
    private static int dividerHeight;
    private RectF rect;

    public RecelyViewLineDecoration() {
        dividerHeight = DensityUtil.dp2px(MyApplication.getInstance(),1);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#EFEFEF"));
        rect = new RectF(0f,0f,0f,0f);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int count = parent.getChildCount();
        for(int i=0;i<count;i++){
            View view = parent.getChildAt(i);
            // Takes the child's own left and right edges; one RectF is reused for every child, so
            // onDraw allocates nothing per frame.
            rect.set(view.getLeft(),view.getBottom(),view.getRight(),view.getBottom()+dividerHeight);
            canvas.drawRect(rect,paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0,0,0,dividerHeight);
    }
}
