package com.dorterel.xianqianbao.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Status bar colouring. Two modes:
 * - colour: the bar has a solid colour and the content starts below it (setColor,
 *   setStatusBarColor);
 * - see-through: the content is drawn under the bar, which is covered by black at the given alpha
 *   (setStatusBar, setStatusBarAlpha, resetStatusBar). Screens in this mode keep a fake_status_bar
 *   view of getStatusBarHeight() at the top of their layout.
 * Colouring needs API 19; on older versions the system bar is left as it is.
 */
public class StatusBarUtils {
    private static final String FAKE_STATUS_BAR_TAG = "StatusBarUtils.fakeStatusBar";

    /**
     * Height of the system status bar in pixels, 0 if the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Solid bar of color, darkened by black at alpha (0 keeps the colour, 255 is black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        int barColor = blendWithBlack(color, alpha);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            window.setStatusBarColor(barColor);
            View fakeBar = decorView.findViewWithTag(FAKE_STATUS_BAR_TAG);
            if (fakeBar != null) {
                fakeBar.setVisibility(View.GONE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The bar itself can only be made translucent here, so a coloured view is laid under
            // it and the content is kept below.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            showFakeStatusBar(activity, barColor);
            setContentFitsSystemWindows(activity, true);
        }
    }

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setColor(activity, color, alpha);
    }

    /**
     * Content drawn under the bar, which is covered by black at alpha: 0 leaves it see-through,
     * HomeFragment darkens it up to 112 while scrolling. needOffsetView is not moved: the screens
     * in this mode make room with their own fake_status_bar, and all pass null.
     */
    public static void setStatusBarAlpha(Activity activity, int alpha, View needOffsetView) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            return;
        }
        setContentFitsSystemWindows(activity, false);
        showFakeStatusBar(activity, Color.argb(alpha, 0, 0, 0));
    }

    public static void setStatusBar(Activity activity, int alpha, View needOffsetView) {
        setStatusBarAlpha(activity, alpha, needOffsetView);
    }

    /**
     * Back to the see-through bar, e.g. when a tab is shown after the home tab darkened it.
     */
    public static void resetStatusBar(Activity activity, int alpha, View needOffsetView) {
        setStatusBarAlpha(activity, alpha, needOffsetView);
    }

    /**
     * A view of the bar's height at the top of the window, added on first use and recoloured
     * afterwards.
     */
    private static void showFakeStatusBar(Activity activity, int color) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeBar = decorView.findViewWithTag(FAKE_STATUS_BAR_TAG);
        if (fakeBar == null) {
            fakeBar = new View(activity);
            fakeBar.setTag(FAKE_STATUS_BAR_TAG);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            lp.gravity = Gravity.TOP;
            decorView.addView(fakeBar, lp);
        }
        fakeBar.setBackgroundColor(color);
        fakeBar.setVisibility(View.VISIBLE);
    }

    private static void setContentFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }

    private static int blendWithBlack(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5);
        int green = (int) (Color.green(color) * keep + 0.5);
        int blue = (int) (Color.blue(color) * keep + 0.5);
        return Color.rgb(red, green, blue);
    }
}
