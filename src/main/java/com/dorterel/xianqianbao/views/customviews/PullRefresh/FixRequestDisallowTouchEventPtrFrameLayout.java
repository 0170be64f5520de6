/*
 * Pull-to-refresh layout that honours a child's request to keep a gesture: it records the last
 * disallow flag, and while that flag is set it routes events through dispatchTouchEventSupper
 * instead of PtrClassicFrameLayout's own dispatchTouchEvent.
 */
package com.dorterel.xianqianbao.views.customviews.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FixRequestDisallowTouchEventPtrFrameLayout extends PtrClassicFrameLayout
{
    /**
     * Set only through requestDisallowInterceptTouchEvent and read by dispatchTouchEvent.
     */
    private boolean disallowIntercept = false;
    public FixRequestDisallowTouchEventPtrFrameLayout(Context context)
    {
        super(context);
    }
    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
        this.disallowIntercept = disallowIntercept;
        // Still passed to the superclass so ancestors above this layout receive the same request.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Cleared before the branch below, so the up or cancel event itself takes the pull-to-refresh path
        // and the next gesture starts with interception allowed.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            requestDisallowInterceptTouchEvent(false);
        }
        if (disallowIntercept)
        {
            // Once a child has sent true, every event of that gesture up to its up or cancel takes
            // this branch.
            return dispatchTouchEventSupper(event);
        } else
        {
            return super.dispatchTouchEvent(event);
        }
    }
}
