/*
 * Draws a vertical column of index letters and turns touches on it into letter selections. The
 * letters array is read by both onDraw and dispatchTouchEvent, which split the view's height into
 * equal rows, one per entry, so a touch at a given height maps to the letter drawn there. A touch
 * stores the row in selectedIndex, redraws to highlight it, notifies the listener and shows the
 * letter in the optional TextView. Lifting the finger clears the highlight and hides that
 * TextView.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

/**
 * 字母索引热键
 */
public class SideBar extends View {
    /**
     * Public, static and mutable, so any change applies to every SideBar and to both drawing and
     * hit-testing. It holds 28 entries.
     */
    public static String[] letters = {"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();
    private TextView letterView;
    /**
     * -1 means nothing is selected. It also ensures that a first touch on row 0 counts as a
     * change.
     */
    private int selectedIndex = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Optional. While a letter is touched, it is shown in this view and made visible; the view is
     * hidden on ACTION_UP.
     */
    public void setTextView(TextView textView) {
        letterView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth(); // 获取对应宽度
        // Integer division, so any remainder is left blank at the bottom. For example, a height of
        // 570 gives rows of 20, with text baselines at 20, 40, up to 560.
        int singleHeight = height / letters.length; // 获取每一个字母的高度
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.rgb(33, 65, 98));
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 字体样式
            paint.setAntiAlias(true); // 抗锯齿
            paint.setTextSize(15);
            // 选中的状态
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399FF"));
                paint.setFakeBoldText(true); // 加粗
            }
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom edge of row i, so the text is drawn inside that row.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Reset after each letter so the selected row's highlight colour and fake bold do not
            // carry into the next one; the plain style is set again at the top of the loop.
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        int oldSelected = selectedIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // For example, with a height of 560 and y of 250: 250 / 560 * 28 = 12.5, which the cast
        // turns into 12, the letter L. A negative y, or one at or beyond the height, gives an
        // index outside the array, which is skipped below.
        final int index = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数.
        // Only ACTION_UP ends the selection. Down, move and every other action, cancel included,
        // go through the default branch.
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Transparent while idle; the sidebar_background drawable is shown only during a
                // touch.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (letterView != null) {
                    letterView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // The listener and the TextView are updated only when the row changes, so moving
                // within one letter does not call them again.
                if (oldSelected != index) {
                    if (index >= 0 && index < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[index]);
                        }
                        if (letterView != null) {
                            letterView.setText(letters[index]);// 显示区域字母 ->
                            // 中间大的字体显示
                            letterView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate(); // invalidate 会调用ONdraw方法
                    }
                }
                break;
        }
        // Always consumes the event, so the view keeps receiving the move and up events of the
        // same gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
