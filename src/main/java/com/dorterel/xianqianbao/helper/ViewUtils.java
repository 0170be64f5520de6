package com.dorterel.xianqianbao.helper;

import android.animation.ValueAnimator;
import android.text.Editable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dorterel.xianqianbao.views.customviews.NumberProgressView;

/**
 * View helpers: amount input limits and small animations.
 */
public class ViewUtils {
    private static final long SLIDE_DURATION_MS = 200;

    /**
     * Keeps at most two decimals in an amount being typed: "12.345" becomes "12.34". Meant for
     * afterTextChanged; the deletion calls the watcher once more, which then finds nothing to
     * cut.
     */
    public static void limitDecimalPlaces(Editable editable) {
        int dot = editable.toString().indexOf('.');
        if (dot >= 0 && editable.length() > dot + 3) {
            editable.delete(dot + 3, editable.length());
        }
    }

    /**
     * Counts the text up from 0 to value over durationMs, shown like formatGrouped2Decimals
     * ("1,234.50"). The last frame shows value exactly.
     */
    public static void animateNumberText(final TextView textView, final double value, int durationMs) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                textView.setText(CommonUtils.formatGrouped2Decimals(fraction >= 1f ? value : value * fraction));
            }
        });
        animator.start();
    }

    /**
     * Runs the bar from 0 to progress (in percent; NumberProgressView's scale is 10000 = 100%) over durationMs.
     */
    public static void animateProgress(final NumberProgressView progressView, int progress, int durationMs) {
        ValueAnimator animator = ValueAnimator.ofInt(0, progress * 100);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressView.setProgress((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Shows the view at once and slides it up from one view height below into place.
     */
    public static Animation createSlideInAnimation(TextView view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(SLIDE_DURATION_MS);
        return animation;
    }

    /**
     * Slides the view down by its height, then hides it (GONE) when the animation ends.
     */
    public static Animation createSlideOutAnimation(final TextView view) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(SLIDE_DURATION_MS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }
}
