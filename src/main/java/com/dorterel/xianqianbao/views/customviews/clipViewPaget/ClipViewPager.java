/*
 * Swaps ViewPager's private scroller for one whose duration is fixed, so every page change
 * animates for the same time. Nothing changes until setSpeedScroller is called; before that the
 * stock scroller is used.
 */
package com.dorterel.xianqianbao.views.customviews.clipViewPaget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change scroll takes a set time, see {@link #setSpeedScroller(int)}.
 */
public class ClipViewPager extends ViewPager {

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every page change scrolls for duration ms. ViewPager keeps its Scroller private, so it is
     * replaced through reflection.
     */
    public void setSpeedScroller(int duration) {
        try {
            // The field is looked up on ViewPager.class rather than on this subclass, because
            // getDeclaredField sees only fields declared by that exact class.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedSpeedScroller(getContext(), new DecelerateInterpolator(), duration));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field is missing or cannot be written, the error is printed and the stock
            // scroller stays in use.
            e.printStackTrace();
        }
    }

    /**
     * Both startScroll forms use the stored duration, with the deceleration coming from the
     * interpolator given.
     */
    private static class FixedSpeedScroller extends Scroller {
        private final int duration;

        FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // ViewPager passes in a duration it computed from the distance; it is dropped in
            // favour of the fixed one.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
