/*
 * Draws one cell of a six-cell wealth-level row. The list position picks the label and icon set,
 * and the user's level decides whether cells 0–4 show their active or inactive icon. Position 5 is
 * always the "more" cell, and any other position changes nothing.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;

/**
 * 财富配置视图持有者
 */
public class WealthViewHolder extends RecyclerView.ViewHolder {
    private ImageView ivLevel;
    private TextView tvLevel;
    
	public WealthViewHolder(View itemView) {
		super(itemView);
		
		ivLevel = (ImageView) itemView.findViewById(R.id.iv_lv);
        tvLevel = (TextView) itemView.findViewById(R.id.tv_lv);
	}
	
	/**
	 * 绑定财富配置等级图标和等级内容
	 * @param index 列表位置
	 * @param level 当前等级
	 */
	public void bindLevel(int index,int level) {
        // 等级从1开始，列表位置从0开始
        int activeIndex = level - 1;
        // Position n (0–4) is active when activeIndex ≥ n, that is when level ≥ n + 1. For
        // example, level 3 gives activeIndex 2, so positions 0–2 show active icons and 3–4 show
        // inactive ones. A level of 0 or less leaves all of them inactive.
        switch (index) {
            case 0:
                tvLevel.setText(R.string.wealth_power_lv1);
                if (activeIndex >= 0)
                    ivLevel.setImageResource(R.drawable.icon_lv1_activity);
                else
                    ivLevel.setImageResource(R.drawable.icon_lv1_unactivity);
                break;
            case 1:
                tvLevel.setText(R.string.wealth_power_lv2);
                if (activeIndex >= 1)
                    ivLevel.setImageResource(R.drawable.icon_lv2_activity);
                else
                    ivLevel.setImageResource(R.drawable.icon_lv2_unactivity);
                break;
            case 2:
                tvLevel.setText(R.string.wealth_power_lv3);
                if (activeIndex >= 2)
                    ivLevel.setImageResource(R.drawable.icon_lv3_activity);
                else
                    ivLevel.setImageResource(R.drawable.icon_lv3_unactivity);
                break;
            case 3:
                tvLevel.setText(R.string.wealth_power_lv4);
                if (activeIndex >= 3)
                    ivLevel.setImageResource(R.drawable.icon_lv4_activity);
                else
                    ivLevel.setImageResource(R.drawable.icon_lv4_unactivity);
                break;
            case 4:
                tvLevel.setText(R.string.wealth_power_lv5);
                if (activeIndex >= 4)
                    ivLevel.setImageResource(R.drawable.icon_lv5_activity);
                else
                    ivLevel.setImageResource(R.drawable.icon_lv5_unactivity);
                break;
            case 5:
                // The last cell ignores level and always shows the same icon and text.
                ivLevel.setImageResource(R.drawable.icon_more);
                tvLevel.setText(R.string.wealth_power_more);
                break;
        }
    }
}
