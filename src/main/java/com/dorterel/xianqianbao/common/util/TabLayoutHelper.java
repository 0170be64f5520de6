/*
 * Shrinks each tab of a support TabLayout to the width of its text and spaces the tabs with equal
 * left and right margins. It reaches the tab strip as the layout's first child and each tab's
 * TextView through reflection on a field named textView.
 */
package com.dorterel.xianqianbao.common.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 自定义TabLayout工具类（反射）
 */
public class TabLayoutHelper {
    /**
     * 反射设置TabLayout指示器的宽度
     * @param tabLayout 要处理的TabLayout
     * @param margin    tab左右间距，单位dp
     */
    public static void setTabSpacing(final TabLayout tabLayout, final int margin) {
        // Posted so the work runs on the UI thread after pending work, once the tab views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到TabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    //处理系统尺寸单位
                    int leftDis = DensityUtil.dp2px(tabLayout.getContext(), margin);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        // getDeclaredField looks only at the tab view's own class. If it fails,
                        // the exception ends the whole loop, leaving earlier tabs resized and
                        // later ones unchanged.
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的textView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so that the width set below equals the text width
                        // exactly.
                        tabView.setPadding(0, 0, 0, 0);

                        //测量mTextView的宽度，使tab宽度与文字宽度一致
                        int width = 0;
                        width = mTextView.getWidth();
                        // A text view not yet laid out reports 0; measure(0, 0) passes an
                        // unspecified spec, so getMeasuredWidth gives the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距
                        LinearLayout.LayoutParams params =
                                (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // The same margin on both sides puts adjacent texts 2 × margin apart; for
                        // example, margin 10 gives 20 dp.
                        params.leftMargin = leftDis;
                        params.rightMargin = leftDis;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
