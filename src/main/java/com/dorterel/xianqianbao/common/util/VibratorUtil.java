/*
 * Vibrates through the Activity's Vibrator system service, either for a fixed time or by an on/off
 * pattern. Neither method cancels, so a repeating pattern keeps running until other code cancels
 * the Vibrator.
 */
package com.dorterel.xianqianbao.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    /**
     * 震动milliseconds毫秒
     *
     * @param context      :上下文
     * @param milliseconds 震动的时长，单位是毫秒
     */
    public static void vibrate3(Activity context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * 按pattern震动
     *
     * @param context       :上下文
     * @param vibratePatten 静止与震动时长交替组成的数组，单位是毫秒
     * @param isRepeat      为true时从数组下标1处开始重复震动，否则只震动一次
     */
    public static void vibrate2(Activity context, long[] vibratePatten,
                                boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Index 0 of the pattern is the wait before the first vibration.
        vibrator.vibrate(vibratePatten, isRepeat ? 1 : -1);
    }
}
