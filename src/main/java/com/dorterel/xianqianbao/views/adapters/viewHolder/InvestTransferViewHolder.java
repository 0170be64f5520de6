/*
 * Fills one row of the transferable-bill list and reports taps through
 * FriendActionListener.onFriendAction. Binding stores the id as a String on rateView, the title on
 * titleView and debtUid on periodView, and the click listener casts these tags to String, String
 * and Integer. The text colours depend on whether the transfer has been taken over, and both
 * branches set the colours of title, rate, period and transfer money, so a recycled row never
 * keeps the previous item's colours.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;
import com.dorterel.xianqianbao.views.adapters.callbacks.FriendActionListener;

/**
 * 转让票据列表的Item Holder
 */
public class InvestTransferViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, rateView, periodView, originalPriceView, transMoneyView;
    private FriendActionListener clickListener;

    public InvestTransferViewHolder(View itemView, FriendActionListener listener) {
        super(itemView);

        clickListener = listener;

        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        rateView = (TextView) itemView.findViewById(R.id.tv_nll);
        periodView = (TextView) itemView.findViewById(R.id.tv_qx);
        transMoneyView = (TextView) itemView.findViewById(R.id.tv_transMoney);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_zqbj);

        itemView.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onFriendAction((String) rateView.getTag(),
                        (String) titleView.getTag(),
                        (Integer) periodView.getTag());
            }
        });
    }

    public void bindTransfer(InvestTransBidBean transBid) {
        titleView.setTag(transBid.title);
        rateView.setTag(String.valueOf(transBid.id));
        // The click listener casts this tag to Integer, so debtUid must box to an Integer.
        periodView.setTag(transBid.debtUid);
        titleView.setText(transBid.title);

        // The rate has one decimal plus "%", and the span index points at the "%".
        String rateStr = CommonUtils.format1Decimal(transBid.borrowAnnualYield)+"%";
        rateView.setText(CommonUtils.applyAbsoluteSizeSpan(rateStr, rateStr.length() - 1, 16));

        // Strike-through is added to the paint flags already on the view, keeping the others.
        originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The remaining principal and the transfer price are each formatted with two decimals into
        // their own format strings.
        originalPriceView.setText(String.format(itemView.getResources()
                .getString(R.string.item_transfer_formatZQ), CommonUtils.format2Decimals(transBid.restAmount)));

        transMoneyView.setText(String.format(itemView.getResources()
                .getString(R.string.item_transfer_formatCJ), CommonUtils.format2Decimals(transBid.bcrTransferPrice)));

        // Type 2 greys out the row and replaces the period with a fixed label; any other type
        // shows the recovery period in blue and the money and rate in red.
        if (transBid.getTransferBidType() == 2) {  // 已承接
            int color = itemView.getResources().getColor(R.color.color_9B9B9B);
            transMoneyView.setTextColor(color);
            periodView.setTextColor(color);
            periodView.setText("已承接");
            rateView.setTextColor(color);
            titleView.setTextColor(color);
        } else {

            int color = itemView.getResources().getColor(R.color.color_020202);
            titleView.setTextColor(color);
            transMoneyView.setTextColor(itemView.getResources().getColor(R.color.color_F53B23));
            periodView.setText(
                    String.format(
                            itemView.getResources().getString(R.string.item_transfer_formatTime),
                            transBid.bcrRecoverPeriod)
            );
            periodView.setTextColor(Color.parseColor("#3F8BEE"));
            rateView.setTextColor(itemView.getResources().getColor(R.color.color_F53B23));
        }
    }

}
