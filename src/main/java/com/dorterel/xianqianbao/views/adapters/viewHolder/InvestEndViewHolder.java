/*
 * Fills an investment-list row for a bid shown with a status label, such as ended, full or in
 * repayment. Binding stores the bid id on rateView, the title on titleView and the type code 11 or
 * 12 on statusView, and the row click listener forwards those three tags to
 * InvestViewHolder.InvestClickListener.onItemClick. highlightRate is a separate span helper that
 * bindInvestBid does not call.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;

/**
 * 在投资列表中显示已结束等状态的标
 */
public class InvestEndViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, rateView, periodView, statusView, awardView, birdView;
    private InvestViewHolder.InvestClickListener clickListener;

    public InvestEndViewHolder(View itemView, InvestViewHolder.InvestClickListener listener) {
        super(itemView);

        clickListener = listener;

        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        rateView = (TextView) itemView.findViewById(R.id.tv_nll);
        periodView = (TextView) itemView.findViewById(R.id.tv_qx);
        statusView = (TextView) itemView.findViewById(R.id.tv_status);
        awardView = (TextView) itemView.findViewById(R.id.tv_award);
        birdView = (TextView) itemView.findViewById(R.id.tv_bird);

        itemView.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onItemClick((String) rateView.getTag(),
                        (String) titleView.getTag(),
                        (Integer) statusView.getTag());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void bindInvestBid(InvestBidInfoBean investBidInfo) {
        titleView.setTag(investBidInfo.title);
        titleView.setText(investBidInfo.title);
        // 是否是电子票据
        if (investBidInfo.isAp()) {    // 电子票据
            // Electronic bills are identified by apId and other bids by getId(); the click
            // listener casts this tag to String.
            rateView.setTag(investBidInfo.apId);
            statusView.setTag(12);
        } else {                    // 非电子票据
            rateView.setTag(investBidInfo.getId());
            statusView.setTag(11);
        }

        // The index passed is that of the trailing "%": for "8.5%" it is 3.
        String s = CommonUtils.formatDoubleOptional(investBidInfo.borrowAnnualYield) + "%";
        rateView.setText(CommonUtils.applyAbsoluteSizeSpan(s, s.length() - 1, 16));

        // 是否含有特殊利率
        if (TextUtils.isEmpty(investBidInfo.getFlag())) {
            awardView.setVisibility(View.GONE);
        } else {
            awardView.setText(investBidInfo.getFlag());
            awardView.setVisibility(View.VISIBLE);
        }

        // 设置投资期限
        String s1 = investBidInfo.getBorrow_period();
        // The index passed is that of the last character of the period string.
        periodView.setText(CommonUtils.applyAbsoluteSizeSpan(s1, s1.length() - 1, 12));

        // Only status codes 2, 3 and 4 have their own labels; every other code shows the buy-now
        // label.
        switch (investBidInfo.getBidStatus()) {
            case 2:
                statusView.setText("已结束");
                break;
            case 3:
                statusView.setText("已满标");
                break;
            case 4:
                statusView.setText("还款中");
                break;
            default:
                statusView.setText("立即购买");
                break;
        }
    }

    /**
     * Sizes the parts of a rate such as "8.0+1.0%": indexA is 3, the "+" at 3 and the "%" at 7 get
     * 16 dip, and "1.0" in 4 to 7 gets 24 dip, while the base rate before "+" is left unstyled. If
     * there is no "+", indexA is -1, the first setSpan throws, and the text comes back without
     * spans.
     */
    public SpannableStringBuilder highlightRate(String text) {
        SpannableStringBuilder SS = new SpannableStringBuilder(text);
        try {
            int indexA = text.indexOf("+");
            SS.setSpan(new AbsoluteSizeSpan(16, true), indexA, indexA + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的字体大小
            SS.setSpan(new AbsoluteSizeSpan(24, true), indexA + 1, text.length() - 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的字体大小
            SS.setSpan(new AbsoluteSizeSpan(16, true), text.length() - 1, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置的字体大小
        } catch (Exception e) {
        }
        return SS;
    }
}
