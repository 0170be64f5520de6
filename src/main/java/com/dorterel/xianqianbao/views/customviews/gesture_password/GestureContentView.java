package com.dorterel.xianqianbao.views.customviews.gesture_password;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Square holder of the {@link GestureDrawline}; it puts itself into parent. While disabled it
 * takes no input.
 */
public class GestureContentView extends ViewGroup {

    private final GestureDrawline drawline;

    /**
     * @param isVerify true to check the drawn code against passWord, the md5 of the stored code
     */
    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureListener listener, FrameLayout parent) {
        super(context);
        drawline = new GestureDrawline(context, isVerify, passWord, listener);
        addView(drawline);
        parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        drawline.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        drawline.layout(0, 0, r - l, b - t);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return isEnabled() && super.dispatchTouchEvent(ev);
    }

    /**
     * Clears the drawn pattern and takes input again, delayMs from now
     */
    public void clearDrawlineState(long delayMs) {
        drawline.clearDrawlineState(delayMs);
    }
}
