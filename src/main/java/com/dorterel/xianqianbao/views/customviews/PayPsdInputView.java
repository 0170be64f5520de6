/*
 * Turns an EditText into a fixed-length PIN field that shows one dot per typed character inside
 * equal cells instead of the text itself. The constructor reads attributes, builds the paints,
 * then clears the background, hides the cursor and caps the input at passwordLength. onSizeChanged
 * splits the width into one cell per character. onDraw paints the frame for the chosen style
 * (border, underline or divider) and then the dots. onTextChanged tracks the length and, once an
 * expected password has been given and the field is full, reports a match or mismatch to the
 * listener.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.DensityUtil;

/**
 * 支付密码输入控件
 */
public class PayPsdInputView extends AppCompatEditText {

    /**
     * 输入的最大密码长度，默认为6
     */
    private int passwordLength = 6;

    /**
     * 密码圆点的颜色，默认为黑色
     */
    private int dotColor = 0xff000000;

    /**
     * 密码下划线的颜色，默认为灰色
     */
    private int underlineColor = 0xff888888;
    /**
     * 圆点半径，默认10
     */
    private int dotRadius = 10;
    /**
     * 下划线的长度
     */
    private int underlineLength;
    /**
     * 默认边框颜色
     */
    private int defaultBorderColor = 0xff999999;
    private Paint underlinePaint;


    //单元格宽度的一半
    private float halfCellWidth;
    //单元格的宽度
    private int cellWidth;
    //密码输入的长度
    private int inputLength;
    //View 的整体宽度
    private int viewWidth;
    //View 的高度
    private int viewHeight;
    //分割线样式的画笔
    private Paint lineDividerPaint;
    //下划线的中心位置x
    private float lineCenterX;
    //中心y位置
    private float centerY;
    //密码字符
    private Paint dotPaint;
    //边框画笔
    private Paint borderPaint;
    //边框宽度
    private int borderWidth = 2;
    //边框颜色
    private int borderColor = 0xff999999;
    //边框的范围
    private RectF borderBounds = new RectF();
    //分割线画笔
    private Paint separatorPaint;
    /**
     * 输入的样式，默认为边框
     */
    private int inputStyle = 0;
    //边框的样式
    private static final int STYLE_BORDER = 0;
    //底线的样式
    private static final int STYLE_UNDERLINE = 1;
    //分割线的样式
    private static final int STYLE_DIVIDER = 2;
    private Context context;
    /**
     * 圆角边框的半径
     */
    private int cornerRadius = 0;
    /**
     * 期望的密码
     */
    private String expectedPassword = null;
    /**
     * 密码监听器
     */
    private PasswordListener passwordListener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        loadAttributes(attrs);
        initPaints();
        //属性设置
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // Created after loadAttributes, so the filter uses the length from XML; characters beyond
        // it are rejected.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
    }

    /**
     * 初始化属性
     */
    private void loadAttributes(AttributeSet attrs) {
        // Raw indices into the PayPsdInputView styleable: 4 length, 1 dot color, 0 underline
        // color, 6 dot radius, 3 border width, 2 border color, 5 style, 7 corner radius. Each
        // falls back to its field's default, and no default style is passed.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);
        passwordLength = typedArray.getInt(4, passwordLength);
        dotColor = typedArray.getColor(1, dotColor);
        underlineColor = typedArray.getColor(0, underlineColor);
        dotRadius = typedArray.getDimensionPixelOffset(6, dotRadius);
        //Border相关属性
        borderWidth = typedArray.getDimensionPixelSize(3, borderWidth);
        borderColor = typedArray.getColor(2, borderColor);
        inputStyle = typedArray.getInt(5, inputStyle);
        cornerRadius = typedArray.getDimensionPixelOffset(7, cornerRadius);

        typedArray.recycle();
    }

    /**
     * 初始化各个paint
     */
    private void initPaints() {
        // 密码的画笔
        dotPaint = createPaint(5, Paint.Style.FILL, dotColor);
        //密码框下划线
        underlinePaint = createPaint(2, Paint.Style.FILL, underlineColor);
        //单边框条目的样式
        borderPaint = createPaint(3, Paint.Style.STROKE, borderColor);
        //分割线部分
        separatorPaint = createPaint(borderWidth, Paint.Style.FILL, borderColor);
        //分割
        lineDividerPaint = createPaint(DensityUtil.dip2px(getContext(), 1), Paint.Style.FILL, 0xffb5b5b5);
    }

    /**
     * 创建画笔
     */
    private Paint createPaint(int strokeWidth, Paint.Style style, int color) {
        // For drawLine the stroke width sets the line thickness regardless of style; only the
        // border paint uses STROKE, for the outline.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * 控件大小发生改变时调用
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        //根据长度计算格子的大小
        cellWidth = w / passwordLength;
        halfCellWidth = w / passwordLength / 2;
        //圆心Y坐标
        centerY = h / 2;
        //下划线的长度
        underlineLength = w / (passwordLength + 2);
        // The border rectangle covers the whole view and is reset on every size change.
        borderBounds.set(0, 0, viewWidth, viewHeight);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        //根据不同的状态 绘制不同的Style
        switch (inputStyle) {
            case STYLE_BORDER:
                drawBorderStyle(canvas); //绘制边框样式
                break;
            case STYLE_UNDERLINE:
                drawUnderlines(canvas); //绘制底线样式
                break;
            case STYLE_DIVIDER:
                drawDividers(canvas); //绘制分割线样式
                break;
        }
        //绘制密码
        drawDots(canvas);
    }

    /**
     * 绘制分割线样式
     */
    private void drawDividers(Canvas canvas) {
        //这样刚好可以和底部的分割线对齐
        centerY = (getLineHeight() + viewHeight) / 2;
        //首部不用分割 要从1开始
        for (int i = 1; i < passwordLength; i++) {
            //绘制间隔线
            canvas.drawLine(i * cellWidth, getLineHeight(), i * cellWidth, viewHeight, lineDividerPaint);
        }
    }

    /**
     * 绘制边框式的效果
     */
    private void drawBorderStyle(Canvas canvas) {
        //绘制圆角边框的背景图
        canvas.drawRoundRect(borderBounds, cornerRadius, cornerRadius, borderPaint);
        //绘制分割线
        for (int i = 1; i < passwordLength; i++) {
            // Divider i sits at x = i * cellWidth. Starting at 1 gives passwordLength - 1 inner
            // lines, e.g. 5 for 6 cells.
            canvas.drawLine(i * cellWidth, 0, i * cellWidth, viewHeight, separatorPaint);
        }
    }

    /**
     * 绘制底线样式
     */
    private void drawUnderlines(Canvas canvas) {
        for (int i = 0; i < passwordLength; i++) {
            // The center of cell i: 50, 150, 250 and so on for 100px cells.
            lineCenterX = halfCellWidth + i * 2 * halfCellWidth;
            canvas.drawLine(lineCenterX - underlineLength / 2, viewHeight, lineCenterX + underlineLength / 2, viewHeight, underlinePaint);
        }
    }

    /**
     * 绘制密码
     */
    private void drawDots(Canvas canvas) {
        // One dot per entered character, filling cell centers from the left; the length filter
        // keeps inputLength at most passwordLength.
        for (int i = 0; i < inputLength; i++) {
            canvas.drawCircle(halfCellWidth + i * 2 * halfCellWidth, centerY, dotRadius, dotPaint);
        }
    }

    /**
     * 字符发生变化的监听
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Counts every character, including spaces, whereas getPasswordString trims before
        // comparing.
        inputLength = text.toString()
                          .length();

        //密码输入全部，就调用密码监听器
        if (null != expectedPassword) {
            // Compares only at exactly full length, and only when setPasswordListener supplied a
            // non-null expected password. Each change that lands on full length reports again.
            if (inputLength == passwordLength) {
                if (TextUtils.equals(expectedPassword, getPasswordString())) {
                    passwordListener.onPasswordMatch(getPasswordString());
                } else {
                    passwordListener.onPasswordMismatch();
                }
            }
        }
        invalidate();
    }

    /**
     * 使光标处于最后状态
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret is forced to the end, so typing appends and deleting removes the last
        // character; a range selection is left as it is.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    /**
     * 设置边框的颜色
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        separatorPaint.setColor(color);
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 重置默认边框的颜色
     */
    public void resetBorderColor() {
        // Restores the fixed default gray, not the border color read from XML.
        borderPaint.setColor(defaultBorderColor);
        separatorPaint.setColor(defaultBorderColor);
        postInvalidate();
    }

    /**
     * 获得输入的密码字符串
     */
    public String getPasswordString() {
        return getText().toString()
                        .trim();
    }

    /**
     * 设置期望的密码和密码监听器
     */
    public void setPasswordListener(String expectedPassword, PasswordListener listener) {
        // Passing a null expected password turns the comparison in onTextChanged off.
        this.expectedPassword = expectedPassword;
        this.passwordListener = listener;
    }

    public interface PasswordListener {
        /**
         * 密码正确时的动作
         *
         * @param content 密码的字符
         */
        void onPasswordMatch(String content);

        /**
         * 密码输入不正确时的动作
         */
        void onPasswordMismatch();
    }
}
