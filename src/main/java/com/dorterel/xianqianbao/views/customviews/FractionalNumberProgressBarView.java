/*
 * Draws a rounded grey track across the full width, then a rounded primary-colour bar from the
 * left edge to progress/max of the width, with the "progress/max" text above the bar. The text is
 * centred on the end of the fill but kept inside the view. setMax and setProgress only store the
 * value and invalidate, so the next onDraw uses them. setProgress clamps against the max already
 * set, so call setMax first: otherwise setProgress(150) made before setMax(200) is cut to 100.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorterel.xianqianbao.R;

/**
 * Horizontal progress bar with the value written as a fraction, "progress/max", above the end of
 * the filled part.
 */
public class FractionalNumberProgressBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int max = 100;
    private int progress;

    public FractionalNumberProgressBarView(Context context) {
        this(context, null);
    }

    public FractionalNumberProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is 12 in scaled pixels, so it follows the user's font scale as well as screen
        // density.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Kept between 0 and max
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two text heights plus 8dp leave room for the text line above the 6dp bar. For example, a
        // 36px text size at density 3 gives 72 + 24 = 96px.
        int height = (int) (paint.getTextSize() * 2 + 8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barHeight = 6 * getResources().getDisplayMetrics().density;
        float top = getHeight() - barHeight;
        // A max of 0 or below gives no fill rather than a division by zero. For example, width
        // 300, progress 25 and max 100 give a fill end of 75.
        float fillEnd = max > 0 ? getWidth() * (progress / (float) max) : 0;

        // The bar takes the bottom barHeight pixels of the view; the text uses the space above it.
        bar.set(0, top, getWidth(), getHeight());
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(bar, barHeight / 2, barHeight / 2, paint);
        bar.set(0, top, fillEnd, getHeight());
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        canvas.drawRoundRect(bar, barHeight / 2, barHeight / 2, paint);

        String text = progress + "/" + max;
        float textWidth = paint.measureText(text);
        // Centres the text on the fill end, then clamps it into [0, width - textWidth]. For
        // example, fillEnd 75 and textWidth 40 give 55. For fillEnd 300 in a 300-wide view,
        // min(280, 260) gives 260, so the text stays inside the right edge.
        float x = Math.max(0, Math.min(fillEnd - textWidth / 2, getWidth() - textWidth));
        // The baseline sits one bar height above the top of the bar, so the text never touches it.
        canvas.drawText(text, x, top - barHeight, paint);
    }
}
