/*
 * Draws a light grey line under every attached child that starts lefatInset pixels from the
 * RecyclerView's left edge, leaving the left part of each row's gap unpainted. getItemOffsets
 * reserves the dividerHeight gap below every item.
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

/**
 * 好友列表分割线，左侧留出缩进
 */
public class RecelyViewLineDecorationForFriends extends RecyclerView.ItemDecoration {
    private Paint paint;
    private static int dividerHeight;
    /**
     * A float because it feeds RectF edges directly; static, so all instances share the value the
     * latest constructor wrote.
     */
    private static float lefatInset;
    private RectF rect;

    public RecelyViewLineDecorationForFriends() {
        dividerHeight = DensityUtil.dp2px(MyApplication.getInstance(),1);
        lefatInset = DensityUtil.dp2px(MyApplication.getInstance(),68);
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
            // The left edge stays at lefatInset rather than following the child's left, while the
            // right edge follows the child; for example, an inset of 204 and a child right of 1080
            // give a line from 204 to 1080.
            rect.set(lefatInset,view.getBottom(),view.getRight(),view.getBottom()+dividerHeight);
            canvas.drawRect(rect,paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0,0,0,dividerHeight);
    }
}
