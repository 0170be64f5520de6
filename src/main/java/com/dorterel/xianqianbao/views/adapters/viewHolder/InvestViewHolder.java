/*
 * Fills a standard row of the investment list: rate, note, optional award tag, period and
 * remaining amount. Binding stores the id on rateView, the title on titleView and the type code 11
 * or 12 on birdView, and the row click listener forwards them to InvestClickListener, an interface
 * also used by the end, header and featured-header holders. highlightRate is a separate span
 * helper that bindInvestBid does not call.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.DensityUtil;
import com.dorterel.xianqianbao.common.util.ShapeDrawableFactory;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;

/**
 *
 * 投资列表的Item Holder
 */
public class InvestViewHolder extends RecyclerView.ViewHolder {

    /**
     * birdView carries the 11/12 type tag read on click.
     */
    private TextView titleView, rateView, periodView, noteView, awardView, remainView, birdView;
    private InvestClickListener clickListener;

    public InvestViewHolder(View itemView, InvestClickListener listener) {
        super(itemView);

        clickListener = listener;

        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        rateView = (TextView) itemView.findViewById(R.id.tv_nll);
        periodView = (TextView) itemView.findViewById(R.id.tv_qx);
        remainView = (TextView) itemView.findViewById(R.id.tv_sykt);
        noteView = (TextView) itemView.findViewById(R.id.tv_gift);
        awardView = (TextView) itemView.findViewById(R.id.tv_award);
        birdView = (TextView) itemView.findViewById(R.id.tv_bird);

        itemView.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onItemClick((String) rateView.getTag(),
                        (String) titleView.getTag(),
                        (Integer) birdView.getTag());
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
            birdView.setTag(12);
        } else {                    // 非电子票据
            rateView.setTag(investBidInfo.getId());
            birdView.setTag(11);
        }

        // The span index is that of the trailing "%", for example 3 in "8.5%".
        String s = CommonUtils.formatDoubleOptional(investBidInfo.borrowAnnualYield) + "%";
        rateView.setText(CommonUtils.applyAbsoluteSizeSpan(s, s.length() - 1, 16));

        noteView.setText(investBidInfo.note);

        // 是否含有特殊利率
        if (TextUtils.isEmpty(investBidInfo.getFlag())) {
            awardView.setVisibility(View.GONE);
        } else {
            int color = investBidInfo.getColor();
            awardView.setVisibility(View.VISIBLE);
            awardView.setText(investBidInfo.getFlag());
            awardView.setTextColor(color);
            Drawable drawable = ShapeDrawableFactory.create(itemView.getResources().getColor(R.color.colorWhite),
                    color,
                    DensityUtil.dipToPx(itemView.getContext(), 1),
                    DensityUtil.dipToPx(itemView.getContext(), 2));
            awardView.setBackgroundDrawable(drawable);
        }

        // 设置投资期限
        String s1 = investBidInfo.getBorrow_period();
        // The index passed is that of the last character of the period string.
        periodView.setText(CommonUtils.applyAbsoluteSizeSpan(s1, s1.length() - 1, 12));
        // 设置剩余可投资金
        double remainMoney = investBidInfo.borrowAmount - investBidInfo.borrowedAmount;
        String remainStr  = CommonUtils.formatDoubleOptional(remainMoney);
        remainView.setText(String.format(itemView.getResources().getString(R.string.item_invest_formatSy), remainStr));
    }

    /**
     * Behaves the same as InvestEndViewHolder.highlightRate: "+" and "%" get 16 dip, the award
     * figure between them gets 24 dip, and text without "+" comes back unstyled after the caught
     * exception.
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

    /**
     * Implemented by the screen that owns the list. onItemClick receives the id tag, the title and
     * the 11/12 type code; onAutoTenderClick comes only from the header row.
     */
    public interface InvestClickListener {

        void onItemClick(String id, String tag, int type);

        void onAutoTenderClick();
    }
}
