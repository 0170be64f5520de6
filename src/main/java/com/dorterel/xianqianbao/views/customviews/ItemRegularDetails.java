/*
 * Builds a fixed row entirely in code. A vertical layout holds a horizontal row and a thin grey
 * line below it. In the row, the time text takes the remaining width and the amount text sits at
 * its own width on the right. setDetails fills both texts and shows or removes the line, and can
 * be called again to reuse the same row.
 */
package com.dorterel.xianqianbao.views.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterel.xianqianbao.helper.CommonUtils;

/**
 * One row of the buy details: the time on the left, the amount on the right, and a line under
 * it.
 */
public class ItemRegularDetails extends LinearLayout {

    private final TextView timeView;
    private final TextView amountView;
    private final View bottomLine;

    public ItemRegularDetails(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12dp is used on every side of the row and again as the left inset of the line, so the
        // line starts where the text starts.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setPadding(padding, padding, padding, padding);
        timeView = new TextView(context);
        timeView.setTextColor(Color.parseColor("#666666"));
        // Width 0 with weight 1 lets the time take all the space left after the amount has been
        // measured.
        row.addView(timeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        amountView = new TextView(context);
        amountView.setTextColor(Color.parseColor("#222222"));
        amountView.setGravity(Gravity.END);
        row.addView(amountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The line is 1 raw pixel tall, not 1dp.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.leftMargin = padding;
        addView(bottomLine, lineParams);
    }

    /**
     * @param time           in ms
     * @param showBottomLine false for the last row
     */
    public void setDetails(long time, double amount, boolean showBottomLine) {
        timeView.setText(CommonUtils.formatDate(time));
        // The amount text is the output of formatGrouped2Decimals followed by the character 元.
        amountView.setText(CommonUtils.formatGrouped2Decimals(amount) + "元");
        // GONE also removes the line's height from the layout, so the last row ends flush.
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
    }
}
