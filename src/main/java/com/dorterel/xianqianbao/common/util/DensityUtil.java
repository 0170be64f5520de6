package com.dorterel.xianqianbao.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and sp to pixel conversion for the current screen. The three dp names are used by different
 * callers and give the same result.
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel, so 1dp at density 1.5 gives 2.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /**
     * Scaled by the user's font size setting as well as the density.
     */
    public static float sp2px(Resources resources, int spValue) {
        return spValue * resources.getDisplayMetrics().scaledDensity;
    }
}
