/*
 * Draws a horizontal progress line with a dot at the current position and a percentage label above
 * it. Progress uses a 0–10000 scale, where 10000 means 100%. Colors and sizes are fixed fields,
 * turned into paints in the constructor. The layout values (center line, label baseline and
 * rightmost label start) are computed from the measured size and label text in onMeasure and again
 * in setProgress, and onDraw only reads those cached values.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dorterel.xianqianbao.common.util.DensityUtil;

public class NumberProgressView extends View {
    /**
     * 进度isProgress的宽度，单位dp
     */
    private int strokeWidthDp = 1;
    /**
     * 文字的大小，单位sp
     */
    private int textSizeSp = 12;
    /**
     * 未完成进度条的颜色
     */
    private int backgroundColor = 0xffd4d3d3;
    /**
     * 已完成进度条的颜色
     */
    private int progressColor = 0xfff53b23;
    /**
     * 文字的颜色
     */
    private int textColor = 0xfff53b23;
    /**
     * 园的填充色
     */
    private int circleFillColor = 0xffffffff;
    /**
     * 园的光晕颜色
     */
    private int circleHaloColor = 0xfff53b23;
    /**
     * 画笔对象
     */
    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Paint circlePaint;
    private RectF bounds;
    /**
     * 半径
     */
    private int circleRadius;
    /**
     * 当前进度
     */
    private int progress;
    private int centerY;
    private Rect textBounds;
    /**
     * view的宽度
     */
    private int viewWidth;
    /**
     * 文字开始的位置X
     */
    private int textStartX;
    /**
     * 文字宽度
     */
    private int textWidth;
    /**
     * 文字高度
     */
    private float textHeight;
    /**
     * 文字的基准线
     */
    private int textY;
    /**
     * 间距
     */
    private int textMargin;
    /**
     * 上下文
     */
    private Context context;

    /**
     * The only constructor takes an AttributeSet, so the view is created through XML inflation;
     * the attributes themselves are not read.
     */
    public NumberProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //初始化画笔，文字
        progressPaint = new Paint();
        backgroundPaint = new Paint();
        textPaint = new Paint();
        circlePaint = new Paint();
        textBounds = new Rect();
        initPaints();
    }

    private void initPaints() {
        //将dp 转换为为相应的px
        int strokeWidth = DensityUtil.dip2px(context, strokeWidthDp);
        //圆半径
        circleRadius = DensityUtil.dip2px(context, 3);
        //文字间距
        textMargin = DensityUtil.dip2px(context, 10);
        //将sp转为px
        int textSize = (int) DensityUtil.sp2px(context.getResources(), textSizeSp);
        //isProgress
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        //background
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        //Text
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getWidthAndHeight();
    }

    /**
     * 获取控件的宽高
     */
    private void getWidthAndHeight() {
        //获取文字大小，宽高
        textPaint.getTextBounds(getProgress(), 0, getProgress().length(), textBounds);
        textWidth = textBounds.width();
        textHeight = textBounds.height();
        int height = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //控制在控件的中间位置
        centerY = height / 2;
        //text的基准线
        textY = (int) (centerY - textMargin - (textHeight / 2.0F));
        //文字开始的位置
        textStartX = viewWidth - textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: progress 2500 gives 0.25, so on a 400px view the filled line and the dot end at
        // x 100.
        float progressRatio = (float) progress / 10000;
        //辅助绘制
        canvas.drawLine(0, centerY, viewWidth, centerY, backgroundPaint);
        //进度部分
        canvas.drawLine(0, centerY, (viewWidth) * (progressRatio), centerY, progressPaint);
        //进度点
        drawProgressCircle(canvas, progressRatio);
        // Centers the label over the dot, kept inside the view, using the width measured from
        // getProgress(), which is the same string drawn here.
        float textX = (viewWidth) * (progressRatio) - (textWidth / 2);
        // Example: width 500, progress 9900 and a label 30 wide give 495 - 15 = 480, clamped to
        // textStartX 470. At progress 0, the value -15 becomes 0.
        textX = Math.max(0, Math.min(textX, textStartX));
        canvas.drawText(progress / 100 + "%", textX, textY, textPaint);
    }

    private void drawProgressCircle(Canvas canvas, float progressRatio) {
        circlePaint.setShader(null);
        circlePaint.setColor(circleHaloColor);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        // The halo is drawn first and the white fill on top of it. A 3dp radius at density 3 is
        // 9px, so the halo radius is 9 + 3 = 12px.
        canvas.drawCircle((viewWidth) * (progressRatio), centerY, circleRadius + circleRadius / 3, circlePaint);
        circlePaint.setShader(null);
        circlePaint.setColor(circleFillColor);
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((viewWidth) * (progressRatio), centerY, circleRadius, circlePaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Recomputed because the label width changes with the text, e.g. from 9% to 10%.
        getWidthAndHeight();
        invalidate();
    }

    public String getProgress() {
        // Integer division drops the fraction, so 1299 gives 12%.
        return progress / 100 + "%";
    }
}
