/*
 * Fills a row of an investment-record list with the investor's name, the amount in yuan and the
 * success time, and shows a medal icon for ranks 1 to 3. The icon's visibility is set on every
 * bind, so a recycled row never keeps a medal from an earlier item.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.BidTenderInfo;

/**
 * 投资记录列表的Item Holder
 */
public class ListInvestmentViewHolder extends RecyclerView.ViewHolder {

    private TextView phoneView, amountView, timeView;
    private ImageView rankingView;

    public ListInvestmentViewHolder(View itemView) {
        super(itemView);

        phoneView = (TextView) itemView.findViewById(R.id.tv_Phone);
        amountView = (TextView) itemView.findViewById(R.id.tv_Amount);
        timeView = (TextView) itemView.findViewById(R.id.tv_Time);
        rankingView = (ImageView) itemView.findViewById(R.id.iv_ranking);
    }

    @SuppressLint("SetTextI18n")
    public void bindTender(BidTenderInfo bidTender) {
        phoneView.setText(bidTender.userName);
        // The amount goes through the grouped formatter and gets the yuan suffix appended.
        amountView.setText(CommonUtils.formatGroupedDoubleOptional(bidTender.currentTenderAmount) + "元");
        timeView.setText(bidTender.successTime);
        // Ranks 1, 2 and 3 each get their own icon and are made visible; any other value,
        // including 0 or a negative number, hides the icon.
        if (bidTender.ranking == 1) {
            rankingView.setVisibility(View.VISIBLE);
            rankingView.setImageResource(R.drawable.icon_investment_one);
        } else if (bidTender.ranking == 2) {
            rankingView.setVisibility(View.VISIBLE);
            rankingView.setImageResource(R.drawable.icon_investment_two);
        } else if (bidTender.ranking == 3) {
            rankingView.setVisibility(View.VISIBLE);
            rankingView.setImageResource(R.drawable.icon_investment_three);
        } else {
            rankingView.setVisibility(View.GONE);
        }
    }

}
