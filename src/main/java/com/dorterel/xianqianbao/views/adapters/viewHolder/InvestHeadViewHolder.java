/*
 * Shows in the investment-list header whether auto-tender is switched on, and routes a tap
 * anywhere on the row to InvestClickListener.onAutoTenderClick. The status text is read from the
 * PreferencesManager singleton only when refreshAutoTender runs, so the caller must call it again
 * after the setting changes.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.PreferencesManager;

/**
 * 顶部HeadView
 */

public class InvestHeadViewHolder extends RecyclerView.ViewHolder {

    private InvestViewHolder.InvestClickListener clickListener;
    private TextView autoTenderView;

    public InvestHeadViewHolder(View itemView, InvestViewHolder.InvestClickListener listener) {
        super(itemView);

        autoTenderView = (TextView) itemView.findViewById(R.id.tv_autotender);

        clickListener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAutoTenderClick();
                }
            }
        });
    }

    /**
     * The label shows the preference as it is at the moment of this call; it does not update on
     * its own.
     */
    public void refreshAutoTender() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        if (preferencesManager.isAutoTender()) {
            autoTenderView.setText("已开启");
        } else {
            autoTenderView.setText("未开启");
        }
    }
}
