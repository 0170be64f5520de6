/*
 * Fills the featured header row of the investment list with a bid's title, rate, period and
 * remaining amount. Binding stores the id on rateView, the title on titleView and the type code 11
 * or 12 on periodView. Both the whole row and the btn_Done button read these tags and call the
 * same InvestClickListener.onItemClick.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;

/**
 * 顶部HeadView
 */

public class InvestHeadBirdViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, rateView, periodView, remainView;
    private InvestViewHolder.InvestClickListener clickListener;

    public InvestHeadBirdViewHolder(View itemView, InvestViewHolder.InvestClickListener listener) {
        super(itemView);

        clickListener = listener;

        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        rateView = (TextView) itemView.findViewById(R.id.tv_nll);
        periodView = (TextView) itemView.findViewById(R.id.tv_qx);
        remainView = (TextView) itemView.findViewById(R.id.tv_sykt);

        itemView.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onItemClick((String) rateView.getTag(),
                        (String) titleView.getTag(),
                        (Integer) periodView.getTag());
            }
        });
        // The button needs its own listener because a clickable child takes the touch, so a tap on
        // it would not reach the row's listener.
        itemView.findViewById(R.id.btn_Done)
                .setOnClickListener((v) -> {
                            if (clickListener != null) {
                                clickListener.onItemClick((String) rateView.getTag(),
                                        (String) titleView.getTag(),
                                        (Integer) periodView.getTag());
                            }
                        }
                );
    }

    public void bindInvestBid(InvestBidInfoBean investBidInfoBean) {
        titleView.setTag(investBidInfoBean.title);
        titleView.setText(investBidInfoBean.title);

        // 是否是电子票据
        if (investBidInfoBean.isAp()) {    // 电子票据
            rateView.setTag(investBidInfoBean.apId);
            periodView.setTag(12);
        } else {                    // 非电子票据
            rateView.setTag(investBidInfoBean.getId());
            periodView.setTag(11);
        }

        int index;
        String rate;
        // Any nonzero award, negative as well as positive, takes this branch. The base yield is
        // appended as a raw double, and index marks the "+": with yield 8.0 and award 0.01
        // formatted as "1.00", rate is "8.0+1.00%" and index is 3. Without an award, index points
        // at the trailing "%".
        if (investBidInfoBean.awardAmonut != 0) {
            rate = investBidInfoBean.borrowAnnualYield + "+" + CommonUtils.format2Decimals(investBidInfoBean.awardAmonut * 100) + "%";
            index = rate.indexOf("+");
        } else {
            rate = CommonUtils.formatDoubleOptional(investBidInfoBean.borrowAnnualYield) + "%";
            index = rate.length() - 1;
        }
        rateView.setText(CommonUtils.applyAbsoluteSizeSpan(rate, index, 24));

        // 设置期限
        periodView.setText(String.format(itemView.getResources().getString(R.string.item_invest_daysFormat), investBidInfoBean.getBorrow_period()));

        // 设置剩余可投资金
        double remainMoney = investBidInfoBean.borrowAmount - investBidInfoBean.borrowedAmount;
        String remainStr  = CommonUtils.formatDoubleOptional(remainMoney);
        remainView.setText(String.format(itemView.getResources().getString(R.string.item_invest_FormatMoney), remainStr));
    }

}
