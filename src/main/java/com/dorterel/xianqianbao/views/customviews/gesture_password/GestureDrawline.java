/*
 * Draws a square grid centred in the view and turns one touch stroke into a code. ACTION_DOWN
 * clears the previous selection. Each down or move event adds the point under the finger if it is
 * not already selected, and records the finger position for a trailing line. On ACTION_UP with at
 * least one point, input locks and the code is reported. onDraw paints the lines between selected
 * points, the line to the finger, then all nine circles, filling a dot inside each selected one.
 */
package com.dorterel.xianqianbao.views.customviews.gesture_password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dorterel.xianqianbao.helper.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 grid of points, numbered 0 to 8 row by row. A stroke through points gives a code of
 * their numbers in order, e.g. "0124". When the finger lifts the code goes to
 * {@link GestureListener#onGestureCodeInput}; in verify mode its md5 is then compared with the
 * stored password. The drawn pattern stays, and input is ignored, until clearDrawlineState.
 */
public class GestureDrawline extends View {

    private static final int NORMAL_COLOR = Color.WHITE;
    private static final int SELECTED_COLOR = Color.parseColor("#FB9300");

    private final boolean isVerify;
    private final String passWord;
    private final GestureListener listener;
    private final List<Integer> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays false from the finger lift until the task posted by clearDrawlineState runs. While
     * false, touches are consumed but ignored.
     */
    private boolean drawEnable = true;
    /**
     * NaN marks that no finger is down, and onDraw then skips the trailing line.
     */
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureListener listener) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.listener = listener;
    }

    private float cellSize() {
        // The grid is square, with side equal to the smaller view dimension. For example, a
        // 900x1200 view gives a cell of 300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        // The grid is centred in the wider axis. For 900x1200, point 5 (column 2) has x = 0 +
        // 2.5*300 = 750. In centerY, row 1 gives y = 150 + 1.5*300 = 600.
        return (getWidth() - cellSize() * 3) / 2 + (point % 3 + 0.5f) * cellSize();
    }

    private float centerY(int point) {
        return (getHeight() - cellSize() * 3) / 2 + (point / 3 + 0.5f) * cellSize();
    }

    private float radius() {
        // At 0.3 of a cell, for example 90 for a cell of 300, neighbouring circles cannot overlap,
        // so a touch matches at most one point.
        return cellSize() * 0.3f;
    }

    /**
     * The point within radius of (x, y), or -1
     */
    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius() * radius()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnable) {
            // Returning true while locked still claims the gesture, so later events of the stroke
            // come here and are dropped instead of reaching another view.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                // falls through: the first point may be under the finger already
            case MotionEvent.ACTION_MOVE:
                int point = pointAt(event.getX(), event.getY());
                // Points are added only when the finger lands within a radius. Crossing back over
                // a selected point adds nothing, and a fast move from 0 to 2 that never samples
                // inside 1 gives "02".
                if (point != -1 && !selected.contains(point)) {
                    selected.add(point);
                }
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only touchX is reset; onDraw tests touchX alone.
                touchX = Float.NaN;
                // A lift with no point touched leaves input enabled and calls no listener.
                if (!selected.isEmpty()) {
                    drawEnable = false;
                    StringBuilder code = new StringBuilder();
                    for (int p : selected) {
                        code.append(p);
                    }
                    // The code is reported before the check in both modes, so in verify mode the
                    // listener gets onGestureCodeInput and then exactly one result call.
                    listener.onGestureCodeInput(code.toString());
                    if (isVerify) {
                        if (CommonUtils.md5(code.toString()).equals(passWord)) {
                            listener.onCheckedSuccess();
                        } else {
                            listener.onCheckedFail();
                        }
                    }
                }
                break;
        }
        // Every event, including ignored ones, triggers a redraw.
        invalidate();
        return true;
    }

    /**
     * Clears the drawn pattern and takes input again, delayMs from now
     */
    public void clearDrawlineState(long delayMs) {
        // Each call posts its own reset, and each one runs after its own delay.
        postDelayed(() -> {
            selected.clear();
            drawEnable = true;
            invalidate();
        }, delayMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke width scales with the grid, for example 15px for a radius of 90.
        paint.setStrokeWidth(radius() / 6);
        paint.setColor(SELECTED_COLOR);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), paint);
        }
        // The trailing line is drawn only while a finger is down and at least one point has been
        // selected.
        if (!selected.isEmpty() && !Float.isNaN(touchX)) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            paint.setColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            // Every circle is outlined; selected ones also get a filled dot of a third of the
            // radius.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(i), centerY(i), radius(), paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), radius() / 3, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    public interface GestureListener {
        /**
         * code: the numbers of the points drawn through, in order
         */
        void onGestureCodeInput(String code);

        void onCheckedSuccess();

        void onCheckedFail();
    }
}
