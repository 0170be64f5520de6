/*
 * Shows two kinds of toast: plain text toasts from Toast.makeText, and centered toasts whose view
 * is inflated from R.layout.toast_text_img with its text always set and its image shown or
 * removed. The overloads without a Context use MyApplication.getInstance(), so they work where no
 * Activity is at hand. Each method shows its toast at once, which Android allows only on a thread
 * with a Looper, normally the main thread.
 */
package com.dorterel.xianqianbao.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.R;

public class ToastUtil {
    /**
     * 显示吐司
     *
     * @param context:上下文
     * @param text：显示文本
     * @param isLong：是否为长时间显示
     */
    public static void showToast(Context context, String text, boolean isLong) {
        // Only the duration differs between the two branches.
        if (isLong)
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示吐司
     *
     * @param text：显示文本
     * @param isLong：是否为长时间显示
     */
    public static void showToast(String text, boolean isLong) {
        if (isLong)
            Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示图文吐司
     *
     * @param text          显示文字
     * @param isShowImage   是否显示图片
     * @param imageSource   图片资源id
     * @param isLongTime    是否显示长时间
     */
    public static void showImageToast(String text, boolean isShowImage, int imageSource, boolean isLongTime) {
        // A bare Toast needs setView before show; makeText would give only the stock text layout.
        Toast toast = new Toast(MyApplication.getInstance());
        View toastView = View.inflate(MyApplication.getInstance(), R.layout.toast_text_img, null);
        TextView tv_text_toast = (TextView) toastView.findViewById(R.id.tv_text_toast);
        ImageView iv_toast_bg = (ImageView) toastView.findViewById(R.id.iv_toast_bg);
        tv_text_toast.setText(text);
        // GONE rather than INVISIBLE takes the image out of the layout, so a text-only toast
        // leaves no room for it; imageSource is ignored then.
        if (isShowImage) {
            iv_toast_bg.setVisibility(View.VISIBLE);
            iv_toast_bg.setImageResource(imageSource);
        } else {
            iv_toast_bg.setVisibility(View.GONE);
        }
        // CENTER with zero offsets replaces the platform's default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        if (isLongTime) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * 显示图文吐司（长时间显示）
     *
     * @param context       上下文
     * @param text          显示文字
     * @param isShowImage   是否显示图片
     * @param imageSource   图片资源id
     */
    public static void showImageToast(Context context, String text, boolean isShowImage, int imageSource) {
        // Same view setup as the overload without a Context, but inflated with the caller's
        // context and always shown long.
        Toast toast = new Toast(context);
        View toastView = View.inflate(context, R.layout.toast_text_img, null);
        TextView tv_text_toast = (TextView) toastView.findViewById(R.id.tv_text_toast);
        ImageView iv_toast_bg = (ImageView) toastView.findViewById(R.id.iv_toast_bg);
        tv_text_toast.setText(text);
        if (isShowImage) {
            iv_toast_bg.setVisibility(View.VISIBLE);
            iv_toast_bg.setImageResource(imageSource);
        } else {
            iv_toast_bg.setVisibility(View.GONE);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
