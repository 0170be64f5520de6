/*
 * EditText that uses its right compound drawable as a clear button shown only while focused and
 * non-empty; tapping it empties the field. It also offers a shake animation. It can copy its
 * input, with spaces added, into a TextView set through setInputStringShow. init stores the right
 * drawable, sets the bounds of the start and right drawables and installs focus and text watchers,
 * which show or hide the drawable through setClearDrawableVisible. Each text change rebuilds the
 * spaced copy, with a space after the 3rd and 7th characters, and slides that view in or out.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dorterel.xianqianbao.common.util.DensityUtil;
import com.dorterel.xianqianbao.helper.ViewUtils;

public class CleanableEditText extends AppCompatEditText {

    private boolean hasFocus;
    private Drawable clearDrawable;
    /**
     * Reused for each change: cleared, then rebuilt from the current text.
     */
    private StringBuilder formattedText = new StringBuilder();
    private TextView inputStringShow;
    /**
     * Text length at the previous non-empty change, compared with the new length to tell typing
     * from deletion.
     */
    private int lastLength = 0;


    public void setInputStringShow(TextView inputStringShow) {
        this.inputStringShow = inputStringShow;
    }

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Index 2 is the right drawable. It is saved here because hiding it removes it from the
        // view, and this field is how setClearDrawableVisible puts it back.
        clearDrawable = compoundDrawables[2];

        // 8 dp converted to pixels; it sets the drawables' bounds and, tripled, the gap between
        // drawable and text.
        int padding = DensityUtil.dipToPx(getContext(), 8.0F);
        if (compoundDrawables[0] != null) {
            Drawable startDrawable = compoundDrawables[0];
            startDrawable.setBounds(padding, 0, padding + startDrawable.getIntrinsicWidth(), startDrawable.getIntrinsicHeight());
        }
        if (clearDrawable != null) {
            // Moves the clear drawable left by the padding, away from the right edge.
            clearDrawable.setBounds(-padding, 0, clearDrawable.getIntrinsicWidth() - padding, clearDrawable.getIntrinsicHeight());
        }
        setCompoundDrawablePadding(padding * 3);

        setOnFocusChangeListener(new FocusWatcher());
        addTextChangedListener(new TextChangedWatcher());

        // Hidden at start because the field has no focus yet.
        setClearDrawableVisible(false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Hit test for the clear drawable: x must lie between the start of the total right
                // padding and the inner edge of the plain right padding. Example: width 500,
                // paddingRight 10, totalPaddingRight 60 gives 440 < x < 490. When the drawable is
                // hidden the two paddings are equal, so no x matches.
                boolean hasClearDrawable = event.getX() > (getWidth() - getTotalPaddingRight()) &&
                        (event.getX() < ((getWidth() - getPaddingRight())));

                if (hasClearDrawable) {
                    // Setting empty text triggers the watcher, which hides the drawable and slides
                    // the copy out. The event still reaches super.
                    setText("");
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Show or hide the clear drawable
     * @param visible
     */
    protected void setClearDrawableVisible(boolean visible) {
        Drawable clearVisible = visible ? clearDrawable : null;

        // getCompoundDrawables() is read again here, so the other three slots keep whatever they
        // currently hold.
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                clearVisible,
                getCompoundDrawables()[3]
        );
    }

    // Shake 5 times
    public void startShakeAnimation() {
        this.startAnimation(createShakeAnimation(5));
    }

    public Animation createShakeAnimation(int counts) {
        // Moves up to 10 px right and down; CycleInterpolator repeats the motion counts times
        // within 1000 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private class FocusWatcher implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            CleanableEditText.this.hasFocus = hasFocus;
            if (CleanableEditText.this.hasFocus) {
                // On gaining focus the clear drawable appears only if there is text; losing focus
                // always hides it.
                boolean isEmpty = getText().toString().length() < 1;
                setClearDrawableVisible(!isEmpty);
            } else {
                setClearDrawableVisible(false);
            }
        }
    }

    private class TextChangedWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            boolean isEmpty = getText().toString().length() < 1;
            setClearDrawableVisible(!isEmpty);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // With no copy view attached, only afterTextChanged's drawable toggle runs.
            if (inputStringShow == null) {
                return;
            }
            if (s.length() != 0) {
                formattedText.delete(0, formattedText.length());
                String string = s.toString();
                formattedText.append(string);
                int cursorPos = string.length();
                // Insert spaces after the 3rd and 7th characters
                if (cursorPos >= lastLength) {
                    lastLength = cursorPos;
                    int spaces = 0;
                    // The loop stops at length - 1, so a space is added after the 3rd character
                    // only once a 4th exists: "138" stays "138" and "1381" becomes "138 1".
                    for (int i = 0; i < cursorPos - 1; i++) {
                        if (i == 2 || i == 6) {
                            // Adding ++spaces shifts the index past the spaces already inserted.
                            // For "13812345678": i = 2 inserts at 3, giving "138 12345678", then i
                            // = 6 inserts at 8, giving "138 1234 5678".
                            formattedText.insert(i + ++spaces, " ");
                        }
                    }
                } else {
                    lastLength = cursorPos;
                    // On deletion to exactly 3 characters no spaces are added; at that length the
                    // loop would add none anyway.
                    if (cursorPos != 3) {
                        int spaces = 0;
                        for (int i = 0; i < cursorPos - 1; i++) {
                            if (i == 2 || i == 6) {
                                formattedText.insert(i + ++spaces, " ");
                            }
                        }
                    }
                }
                // The slide-in animation starts only when the copy view is not already visible.
                if (inputStringShow.getVisibility() != View.VISIBLE) {
                    inputStringShow.startAnimation(ViewUtils.createSlideInAnimation(inputStringShow));
                }
                inputStringShow.setText(formattedText.toString());
            } else {
                // Clearing the field slides the copy out and empties it; lastLength keeps its last
                // value.
                inputStringShow.startAnimation(ViewUtils.createSlideOutAnimation(inputStringShow));
                inputStringShow.setText("");
            }
        }
    }
}
