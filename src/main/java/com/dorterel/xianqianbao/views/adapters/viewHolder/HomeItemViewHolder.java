/*
 * Fills one home-list bid row from either an InvestBidInfoBean or a BidSuccess, setting the type
 * label, icon, title, rate and period text. Each bind method also stores the click payload as view
 * tags: the bid id on typeView, the title on titleView and the type code 11 or 12 on iconView. The
 * row's click listener reads those tags back at click time and hands them to ItemClickListener, so
 * a row must be bound before it can report a click. Both bind methods turn the leading digits of
 * the borrow period into Chinese numerals, using the h_number string array loaded once in the
 * constructor.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.AmountFormatter;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.BidSuccess;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.utils.SpanUtils;

/**
 * 首页列表的Item Holder
 */

public class HomeItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * typeView, titleView and iconView each also carry one tag of the click payload, so a bind
     * method must set all three tags.
     */
    private TextView typeView, titleView, rateView, periodView;
    private ImageView iconView;
    /**
     * Indexed by a single decimal digit of the period string in the numeral loops, so any digit's
     * index must exist in the array.
     */
    private String[] chineseNumbers;

    private ItemClickListener clickListener;

    public HomeItemViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        typeView = (TextView) itemView.findViewById(R.id.tv_type);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        rateView = (TextView) itemView.findViewById(R.id.tv_rate);
        periodView = (TextView) itemView.findViewById(R.id.tv_nll);
        iconView = (ImageView) itemView.findViewById(R.id.iv_type);
        chineseNumbers = itemView.getResources().getStringArray(R.array.h_number);

        clickListener = listener;
        // The tags are read when the click happens, not when the listener is created, so a
        // recycled row always reports the item it was last bound to.
        itemView.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onItemClick((String) typeView.getTag(),
                        (String) titleView.getTag(),
                        (Integer) iconView.getTag());
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void bindInvestBid(InvestBidInfoBean bid) {
        titleView.setTag(bid.title);
        titleView.setText(bid.title);
        // Electronic bids are identified by apId and ordinary bids by their numeric id turned into
        // a String, because the click listener casts this tag to String; 12 and 11 are the type
        // codes documented on ItemClickListener.
        if (bid.isAp()) {  // 电子标
            typeView.setTag(bid.apId);
            iconView.setTag(12);
        } else {          // 普通标
            typeView.setTag(String.valueOf(bid.id));
            iconView.setTag(11);
        }

        String borrow_period = bid.getBorrow_period();
        // 是否是新手标
        boolean rookie = bid.isRookieNum();
        // A rookie bid gets a fixed label and the red line drawable instead of the
        // period-formatted label used for other bids.
        if (rookie) {
            typeView.setText(R.string.home_bird_bid);
            iconView.setImageResource(R.drawable.icon_bird_n);
            setLeftDrawable(typeView, R.drawable.item_home_line_red);
        } else {
            if (bid.isChangQiLiCai()) {
                iconView.setImageResource(R.drawable.icon_cq_n);
            } else {
                iconView.setImageResource(R.drawable.icon_duanq_n);
            }
            String oldBidTime = typeView.getResources().getString(R.string.home_old_bid);
            typeView.setText(String.format(oldBidTime, borrow_period));
            setLeftDrawable(typeView, R.drawable.tv_home_left_bg_ff9900);
        }

        String rate = AmountFormatter.formatWithDecimals(bid.borrowAnnualYield, 1);
        // The award is shown as a percentage after a plus sign. For example, with a formatted rate
        // of "8.0" and awardAmonut 0.01, rateS is "8.0+1.0%" and rate.length() is 3, the index
        // where "+" starts.
        if (bid.awardAmonut > 0) {
            String rateS = rate + "+" + bid.awardAmonut * 100 + "%";
            rateView.setText(SpanUtils.applySizeSpan(rateS, rate.length(), 14));
        } else {
            rateView.setText(rate + "%");
        }

        // The loop visits every character except the last. For "12X", i=0 sees 1 with length above
        // 2 and appends only "十", then i=1 appends chineseNumbers[2]. For "6X", i=0 appends
        // chineseNumbers[6]. If an exception is thrown, for example a NumberFormatException on a
        // non-digit, the loop stops and the text built so far is kept.
        StringBuilder stringBuilder = new StringBuilder();
        try {

            int num;
            for (int i = 0; i < borrow_period.length() - 1; i++) {
                if (i == 0 && borrow_period.length() > 2) {
                    if (!(Integer.valueOf(borrow_period.substring(i, i + 1)) == 1)) {

                        stringBuilder.append(chineseNumbers[Integer.valueOf(borrow_period.substring(i, i + 1))]);
                    }
                    stringBuilder.append("十");
                } else {
                    num = Integer.valueOf(borrow_period.substring(i, i + 1));

                    if (num != 0)
                        stringBuilder.append(chineseNumbers[num]);
                }

            }
        } catch (Exception e) {

        }

        // The numeral prefix is followed by getBorrowPeriod(), a different getter from the
        // getBorrow_period() that was parsed above.
        periodView.setText(stringBuilder.append(bid.getBorrowPeriod()).toString());
    }

    @SuppressLint("SetTextI18n")
    public void bindBidSuccess(BidSuccess bidSuccess) {
        // Uses the same tag scheme as bindInvestBid. A BidSuccess never takes the rookie branch,
        // so the label is always the period-formatted one with the orange drawable.
        if (!bidSuccess.isAp()) {  // 普通标
            typeView.setTag(String.valueOf(bidSuccess.getId()));
            iconView.setTag(11);
        } else {
            typeView.setTag(bidSuccess.getApNum());// 电子标
            iconView.setTag(12);
        }

        titleView.setTag(bidSuccess.getTitle());

        String borrow_period = bidSuccess.getBorrow_period();
        // 类型文字
        String oldBidTime = typeView.getResources().getString(R.string.home_old_bid);
        typeView.setText(String.format(oldBidTime, borrow_period));
        setLeftDrawable(typeView, R.drawable.tv_home_left_bg_ff9900);

        if (bidSuccess.isChangQiLiCai()) {
            iconView.setImageResource(R.drawable.icon_cq_n);
        } else {
            iconView.setImageResource(R.drawable.icon_duanq_n);
        }


        // 标题
        titleView.setText(bidSuccess.getTitle());

        // 利率
        String rate = CommonUtils.format1Decimal(bidSuccess.getBorrowAnnualYield());

        // The rate is built the same way as in bindInvestBid, but with the CommonUtils formatting
        // and span helpers.
        if (bidSuccess.getAwardAmonut() > 0) {
            String rateS = rate + "+" + bidSuccess.getAwardAmonut() * 100 + "%";
            rateView.setText(CommonUtils.applyAbsoluteSizeSpan(rateS, rate.length(), 14));
        } else {
            rateView.setText(rate + "%");
        }

        // 期限
        StringBuilder stringBuilder = new StringBuilder();
        try {
            int num;
            // Same digit-to-numeral conversion as in bindInvestBid, with the same fallback of
            // keeping the partial text when an exception occurs.
            for (int i = 0; i < borrow_period.length() - 1; i++) {
                if (i == 0 && borrow_period.length() > 2) {
                    if (!(Integer.valueOf(borrow_period.substring(i, i + 1)) == 1)) {

                        stringBuilder.append(chineseNumbers[Integer.valueOf(borrow_period.substring(i, i + 1))]);
                    }
                    stringBuilder.append("十");
                } else {
                    num = Integer.valueOf(borrow_period.substring(i, i + 1));

                    if (num != 0)
                        stringBuilder.append(chineseNumbers[num]);
                }

            }
        } catch (Exception e) {

        }
        periodView.setText(stringBuilder.append(bidSuccess.getBorrow_Period()).toString());
    }

    /**
     * 在文字左侧设置图片
     */
    private void setLeftDrawable(TextView tv, int resId) {
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to
        // the drawable's minimum size first; without them it would have no size.
        Drawable drawable = itemView.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * The type argument is the 11/12 code read from iconView's tag, and the id is either the
     * stringified bid id or the apId.
     */
    public interface ItemClickListener {

        /**
         * @param id   标的id或电子标编号
         * @param tag  标题
         * @param type 11---普通标；12---电子标
         */
        void onItemClick(String id, String tag, int type);
    }

}
