/*
 * Shows a pull icon and a status text that follow the states of a PtrFrameLayout this view is
 * registered with as a PtrUIHandler. The frame calls the onUI callbacks, and each one clears or
 * starts one of three rotation animations on the icon and sets a string resource on the text
 * (down_to_refresh, loading, release_to_load or down_compete). The animations are built before the
 * layout is inflated, and both views must be looked up before reset runs, because every state
 * method uses them. The release threshold is the frame's refresh offset.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrClassicFooter extends FrameLayout implements PtrUIHandler {

    /**
     * Read only inside initAnimations, which runs from the constructor, so changing this field
     * afterwards does not alter the flip animations already built.
     */
    private int animDuration = 150;

    private View pullIcon;
    private TextView stateText;
    /**
     * The flip animations use setFillAfter, so the icon keeps its end rotation until
     * clearAnimation is called; each state change clears the icon before setting new text.
     */
    protected RotateAnimation flipUpAnimation;
    protected RotateAnimation flipDownAnimation;
    protected RotateAnimation loadingAnimation;


    public PtrClassicFooter(@NonNull Context context) {
        super(context);
        init(null);
    }

    public PtrClassicFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PtrClassicFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    /**
     * Order matters here: reset dereferences stateText and pullIcon, so it must run after both
     * lookups.
     */
    private void init(AttributeSet attrs) {
       // 箭头转动的动画
        initAnimations();
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.refresh_head, this, true);
        stateText = (TextView) findViewById(R.id.state_tv);
        pullIcon = findViewById(R.id.pull_icon);

        reset();
    }

    /**
     * All three animations rotate about the icon's own centre, at 0.5 of its width and height.
     */
    protected void initAnimations() {
        // up
        flipUpAnimation = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(animDuration);
        flipUpAnimation.setFillAfter(true);
        // down
        flipDownAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(animDuration);
        flipDownAnimation.setFillAfter(true);
        // loading
        loadingAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Repeats without end, one full turn every 800 ms, until clearAnimation is called on the
        // icon.
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(800);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setFillAfter(true);


    }

    private void reset() {
        showPullToLoad();
    }

    private void showPullToLoad() {
        pullIcon.clearAnimation();
        stateText.setText(R.string.down_to_refresh);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        reset();
    }

    /**
     * In pull-to-refresh mode the frame refreshes as soon as the offset is passed, so the text
     * goes straight to loading instead of prompting for a release.
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        pullIcon.clearAnimation();
        if (frame.isPullToRefresh()) {
            stateText.setText(R.string.loading);
        } else {
            stateText.setText(R.string.down_to_refresh);
        }
    }

    /**
     * showPullToLoad first stops any flip left on the icon; then the looping rotation is attached
     * and its text replaces the pull prompt.
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        showPullToLoad();
        pullIcon.clearAnimation();
        pullIcon.setAnimation(loadingAnimation);
        stateText.setText(R.string.loading);
    }

    /**
     * The same completion text is shown whether isSuccess is true or false, and the icon's
     * rotation is stopped.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccess) {
        showPullToLoad();
        stateText.setText(R.string.down_compete);
    }
/**
 * offsize 为释放刷新的高度
 * */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Acts only when the drag crosses the offset. With an offset of 100, a move from 105 to 95
        // takes the first branch and a move from 95 to 105 takes the second. A move from 90 to
        // exactly 100 takes neither, and the next move from 100 to 110 then takes the second.
        final int mOffsetToLoadMore = frame.getOffsetToRefresh();
        final int currentPos = indicator.getCurrentPosY();
        final int lastPos = indicator.getLastPosY();

        if (currentPos < mOffsetToLoadMore && lastPos >= mOffsetToLoadMore) {
            // Both branches require a finger on the screen and the prepare status, so crossings
            // made without touch, or in any other status, change nothing.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseState(frame);
                if (pullIcon != null) {
                    pullIcon.clearAnimation();
                    pullIcon.startAnimation(flipDownAnimation);
                }
            }
        } else if (currentPos > mOffsetToLoadMore && lastPos <= mOffsetToLoadMore) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseToLoad(frame);
                if (pullIcon != null) {
                    pullIcon.clearAnimation();
                    pullIcon.startAnimation(flipUpAnimation);
                }
            }
        }
    }

    /**
     * Changes the text only when a release is needed; in pull-to-refresh mode the text stays as
     * onUIRefreshPrepare set it.
     */
    private void showReleaseToLoad(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            reset();
            stateText.setText(R.string.release_to_load);
        }
    }

    /**
     * Runs when the drag falls back below the offset. reset clears the icon before the caller
     * starts flipDownAnimation.
     */
    private void showReleaseState(PtrFrameLayout frame) {
        reset();
        if (frame.isPullToRefresh()) {
            stateText.setText(R.string.release_to_load);
        } else {
            stateText.setText(R.string.down_to_refresh);
        }
    }
    public void setTextColorWhite(){
        stateText.setTextColor(Color.WHITE);
    }
    public void setIconWhite() {
        // The cast throws ClassCastException unless the layout's pull_icon view is an ImageView.
        ImageView imageView = (ImageView) pullIcon;
        imageView.setImageResource(R.drawable.default_ptr_rotate_white);
    }
}
