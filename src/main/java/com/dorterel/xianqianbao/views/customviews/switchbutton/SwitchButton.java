/*
 * Toggling comes from CompoundButton. Because the view is clickable, a tap flips the checked state
 * and calls the change listener. onDraw paints that state: a track in the primary colour when
 * checked or light grey when not, and a white thumb at the right or left end. super.onDraw is not
 * called, so only the track and thumb appear. The listener is also kept in a field, so
 * setChecked(checked, false) can detach it for one change and put it back.
 */
package com.dorterel.xianqianbao.views.customviews.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.dorterel.xianqianbao.R;

/**
 * On/off switch drawn as a rounded track with a round thumb; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps would not reach CompoundButton's click handling and the switch would
        // never toggle.
        setClickable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A separate copy is needed because CompoundButton offers no way to read its listener back
        // for re-attaching.
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * @param notify false to change the state without calling the change listener, e.g. when
     *               showing a state read from the server
     */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        // Detach, change, re-attach: the listener does not hear this change and is restored
        // afterwards, even if it is null.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50x30dp when the parent's spec allows it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // For example, a height of 90 gives an inset of 6 and a thumb radius of 39.
        float inset = height / 15;
        track.set(0, 0, getWidth(), height);
        paint.setColor(isChecked() ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.LTGRAY);
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        float radius = height / 2 - inset;
        // Placing the thumb centre half a height from the chosen end fits the thumb exactly inside
        // the rounded end cap.
        float cx = isChecked() ? getWidth() - height / 2 : height / 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, height / 2, radius, paint);
    }
}
