/*
 * Draws nine circles in a square grid centred in the view. A circle is filled orange when its
 * digit appears anywhere in the path and outlined in white otherwise, so the order and any repeats
 * in the path do not change the picture.
 */
package com.dorterel.xianqianbao.views.customviews.gesture_password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small 3x3 preview of a gesture: the points named in the path (digits 0 to 8) are filled.
 */
public class LockIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setPath turns null into the empty string, which draws all nine points outlined.
     */
    private String path = "";

    public LockIndicator(Context context) {
        super(context);
    }

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
        this.path = path != null ? path : "";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 36dp is the size used when the parent's spec leaves it free; resolveSize lets an exact
        // or tighter spec win.
        int defaultSize = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - cell * 3) / 2;
        float top = (getHeight() - cell * 3) / 2;
        paint.setStrokeWidth(cell / 12);
        for (int i = 0; i < 9; i++) {
            // Checks whether the digit is present. For path "0124", i = 4 finds '4' and the circle
            // is filled; i = 8 finds nothing and it is outlined.
            boolean on = path.indexOf((char) ('0' + i)) >= 0;
            paint.setColor(on ? Color.parseColor("#FB9300") : Color.WHITE);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            // The circle radius is a quarter of a cell, and the outline width is a twelfth of one.
            canvas.drawCircle(left + (i % 3 + 0.5f) * cell, top + (i / 3 + 0.5f) * cell, cell / 4, paint);
        }
    }
}
