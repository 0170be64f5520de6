/*
 * Feeds every touch event the RecyclerView offers for interception into a gesture detector. When a
 * single tap ends, the child view under the touch point is found and its ViewHolder is passed to
 * onItemClick, which subclasses override. Because interception is always declined, child views
 * still get their events.
 */
package com.dorterel.xianqianbao.utils;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView row into {@link #onItemClick(RecyclerView.ViewHolder)} with that
 * row's holder. Touches are only watched, never taken, so scrolling works as usual.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // The event coordinates are in the RecyclerView's own space; a tap on
                        // padding or empty space finds no child and reports nothing.
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child != null) {
                            onItemClick(recyclerView.getChildViewHolder(child));
                        }
                        return true;
                    }
                });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false never claims the gesture, so scrolling and child clicks carry on.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Does nothing by default; a subclass overrides it to react to taps.
     */
    public void onItemClick(RecyclerView.ViewHolder vh) {
    }
}
