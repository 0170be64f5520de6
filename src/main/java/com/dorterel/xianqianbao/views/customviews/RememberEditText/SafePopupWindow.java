/*
 * PopupWindow that keeps its Context only through a WeakReference and refuses to show when that
 * Context is an Activity that is finishing. Each constructor fills contextRef, either from the
 * given Context or from the content view's Context, and the three show overrides run the same
 * check before calling the superclass.
 */
package com.dorterel.xianqianbao.views.customviews.RememberEditText;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * Context使用Weak Reference来引用，这样就可以当Context死掉的时候，PopupWindow引用的不是一个过时的内容.
 */

public class SafePopupWindow extends PopupWindow
{
    private WeakReference<Context> contextRef = null;
    public SafePopupWindow( Context context)
    {
        super(context);
        this.contextRef = new WeakReference<Context>(context);
    }
    public SafePopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.contextRef = new WeakReference<Context>(context);
    }
    public SafePopupWindow(Context context, AttributeSet attrs,
                           int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.contextRef = new WeakReference<Context>(context);
    }
    public SafePopupWindow( View contentView, int width, int height)
    {
        super(contentView, width, height);
        // Here the Context comes from the content view, so it is whatever Context that view was
        // created with.
        this.contextRef = new WeakReference<Context>(contentView.getContext());
    }
    public SafePopupWindow(View contentView, int width, int height,
                           boolean focusable)
    {
        super(contentView, width, height, focusable);
        this.contextRef = new WeakReference<Context>(contentView.getContext());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        // If the reference has been cleared, get() returns null, the instanceof test fails and the
        // popup is still shown.
        Context context = contextRef.get();
        // Only a Context that is itself an Activity is checked; a wrapper around one, such as a
        // ContextThemeWrapper, passes straight through.
        if (context instanceof Activity)
        {
            if (((Activity) context).isFinishing())
            {
                // Returns silently, so the caller gets no sign that the popup was not shown.
                return;
            }
        }

        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor)
    {
        //检查Activity.isFinishing()是否为true，为true时说明Activity已经finish，这时就不能再弹窗了，否则会报错。

        Context context = contextRef.get();
        if (context instanceof Activity)
        {
            if (((Activity) context).isFinishing())
            {
                return;
            }
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff)
    {
        Context context = contextRef.get();
        if (context instanceof Activity)
        {
            if (((Activity) context).isFinishing())
                return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
