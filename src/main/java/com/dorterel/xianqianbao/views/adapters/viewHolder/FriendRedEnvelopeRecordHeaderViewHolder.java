/*
 * Fills the summary header of a red-envelope record list with a tip word, a count line and a total
 * amount. The record's type string chooses between sent and received wording. buildAmountText
 * shrinks the trailing unit character of the amount.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.DensityUtil;
import com.dorterel.xianqianbao.models.FriendRedEnvelopeRecordBean;

public class FriendRedEnvelopeRecordHeaderViewHolder extends RecyclerView.ViewHolder
{
    private TextView countView;
    private TextView amountView;
    private TextView tipView;

    public FriendRedEnvelopeRecordHeaderViewHolder(View itemView) {
        super(itemView);

        countView = (TextView) itemView.findViewById(R.id.tv_red_packet_number);
        amountView = (TextView) itemView.findViewById(R.id.tv_total_amount);
        tipView = (TextView) itemView.findViewById(R.id.tv_text_tip_1);
    }

    /**
     * 绑定数据
     */
    public void bind(FriendRedEnvelopeRecordBean item) {
        // Only type "2" gives the sent tip, while the count line below uses received wording only
        // for type "1".
        if (item.type.equals("2")) {
            tipView.setText("共发出");
        } else {
            tipView.setText("共收到");
        }

        if (item.type.equals("1")) {
            // item.title supplies the number shown between the fixed words.
            countView.setText("收到红包总数" + item.title + "个");
        } else {
            countView.setText("发出红包总数" + item.title + "个");
        }

        amountView.setText(buildAmountText(item.amount + "元"));
    }

    /**
     * 格式化：末尾单位字符使用14dp字号
     */
    public SpannableStringBuilder buildAmountText(String amount) {
        SpannableStringBuilder b = new SpannableStringBuilder(amount);
        // The span covers only the last character. For example, "12.50元" has length 6, so index 5
        // to 6 (the unit) is drawn at 14dp converted to pixels. The input must be non-empty, or
        // the start index would be -1.
        b.setSpan(
                new AbsoluteSizeSpan(DensityUtil.dip2px(itemView.getContext(), 14.0F)),
                amount.length() - 1,
                amount.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        );

        return b;
    }
}
