/*
 * Binds one invested-bid row and reports taps by position. bind stores pos as the title view's
 * tag, and the row click handler reads it back, so the listener gets the position from the latest
 * bind. The row shows the title, collected amount, award, interest, buy date and return date. It
 * maps the bidStatus code to a label on a gray background, and only REPAYING switches to a
 * different background.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.AmountFormatter;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.MyRegularBidList;

public class RecordInvestChildViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText, yearText, buyMoneyText, returnTimeText, buyTimeText,
            bidStatusText, otherText,earningTipsText,statusText;
    private RecordInvestChildViewHolder.BidClickListener listener;

    public RecordInvestChildViewHolder(View itemView, RecordInvestChildViewHolder.BidClickListener listener) {
        super(itemView);
        this.listener = listener;
        titleText = itemView.findViewById(R.id.tv_title);
        yearText = itemView.findViewById(R.id.tv_year);
        statusText=itemView.findViewById(R.id.tv_status);
        buyMoneyText = itemView.findViewById(R.id.tv_buyMoney);
        returnTimeText = itemView.findViewById(R.id.tv_returnTime);
        buyTimeText = itemView.findViewById(R.id.tv_buyTime);
        bidStatusText = (TextView) itemView.findViewById(R.id.tv_bidStatus);
        otherText = (TextView) itemView.findViewById(R.id.tv_other);
        earningTipsText = itemView.findViewById(R.id.tv_earningTips);


        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick((Integer) titleText.getTag());
            }
        });
    }

    /**
     * isCompleted only chooses between the two earnings-tip string resources; every other field
     * comes from data.
     */
    @SuppressLint("SetTextI18n")
    public void bind(MyRegularBidList data, int pos, boolean isCompleted){
        titleText.setTag(pos);
        titleText.setText(data.title);
        buyMoneyText.setText(CommonUtils.formatAmountText(data.conllenctionMoney));
        String pl_other = AmountFormatter.formatAmount(data.bid_award);
        otherText.setText(pl_other);
        // An empty or null recoverInterest shows the 待生成 placeholder instead of an interest value.
        if (TextUtils.isEmpty(data.recoverInterest))
            yearText.setText("待生成");
        else yearText.setText(data.recoverInterest);
        buyTimeText.setText(String.format(itemView.getResources().getString(R.string.my_regular_format_buyTIme), data.repayDate));
        // A refundTime of 0 shows a fixed placeholder until the return date exists. Any other
        // value is multiplied by 1000 before formatDate.
        if (data.refundTime == 0) returnTimeText.setText("将于满标复审后生成");
        else returnTimeText.setText(String.format(itemView.getResources().getString(R.string.my_regular_returnTime), CommonUtils.formatDate(data.refundTime * 1000)));
        if (isCompleted){
            earningTipsText.setText(R.string.regular_yqsy_n1);
        }else {
            earningTipsText.setText(R.string.regular_yqsy_n2);
        }
        // The gray background is reset on every bind before the switch, because only REPAYING
        // replaces it. Without the reset, a recycled row that once showed REPAYING would keep that
        // background.
        bidStatusText.setBackgroundResource(R.drawable.bg_button_r_4_gray);
        // A switch on a String throws NullPointerException when bidStatus is null, and any
        // unlisted code falls through to the 未知 label.
        switch (data.bidStatus) {
            case "TENDERTING":
                bidStatusText.setText("投标中");
                break;
            case "WAIT_RE_VERIFY":
                bidStatusText.setText("已满标");
                break;
            case "REPAYING":
                bidStatusText.setText("还款中");
                bidStatusText.setBackgroundResource(R.drawable.bg_status_hkz);
                break;
            case "CLOSE":
                bidStatusText.setText("已结束");
                break;
            default:
                bidStatusText.setText("未知");
                break;
        }
    }
    public interface BidClickListener {
        void onItemClick(int pos);
    }
}
