package com.dorterel.xianqianbao.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeDrawableFactory {

    /**
     * A rectangle filled with fillColor, outlined strokeWidth px wide in strokeColor, with corners
     * rounded by radius px.
     */
    public static Drawable create(int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
