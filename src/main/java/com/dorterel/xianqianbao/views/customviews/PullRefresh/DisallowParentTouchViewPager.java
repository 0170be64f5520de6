/*
 * Keeps swipes inside the pager: on each touch-down it asks its current parent to stop
 * intercepting the gesture, and on cancel it allows interception again, then hands every event to
 * the normal pager dispatch.
 */
package com.dorterel.xianqianbao.views.customviews.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.views.customviews.WrapContentHeightViewPager;

public class DisallowParentTouchViewPager extends WrapContentHeightViewPager
{
    private ViewGroup parentGroup;
    public DisallowParentTouchViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        parentGroup = (ViewGroup) getParent();
    }
    public DisallowParentTouchViewPager(Context context)
    {
        super(context);
        parentGroup = (ViewGroup) getParent();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            {
                // The parent is looked up again here because getParent() returns null while the
                // constructor runs, before the view has been added to a layout.
                parentGroup = (ViewGroup) getParent();
                if(parentGroup!=null)
                    parentGroup.requestDisallowInterceptTouchEvent(true);
                break;
            }
        case MotionEvent.ACTION_CANCEL:
            {
                if(parentGroup!=null)
                   parentGroup.requestDisallowInterceptTouchEvent(false);
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
