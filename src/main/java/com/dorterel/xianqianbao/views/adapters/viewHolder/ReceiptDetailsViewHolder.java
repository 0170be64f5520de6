/*
 * Binds one repayment-schedule row and decides whether it starts a new month group. Type 1 shows
 * the amounts still to be received (recoverCapital, recoverInterest) with labels from resources;
 * any other type shows the amounts already received, with fixed labels. The caller passes the
 * previous row's Details. Rows with the same time string form one group: the first row shows the
 * month header and hides the divider, and later rows hide the header and show the divider.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.Details;

public class ReceiptDetailsViewHolder extends RecyclerView.ViewHolder {

    private TextView idxText, typeText, bidNameText, moneyText, dateText, monthText, interestText;
    private View divider;
    public ReceiptDetailsViewHolder(View view){
        super(view);
        idxText = view.findViewById(R.id.tv_DetailIdx);
        typeText = view.findViewById(R.id.tv_yslx_hint);
        bidNameText = view.findViewById(R.id.tv_DetailContent);
        moneyText = view.findViewById(R.id.tv_Money);
        dateText = view.findViewById(R.id.tv_Date);
        monthText = view.findViewById(R.id.tv_month);
        interestText = view.findViewById(R.id.tv_yslx);
        divider = view.findViewById(R.id.view_d);
    }

    /**
     * lastDetail is null for the first row, which always gets a header. Grouping uses an exact
     * String.equals on time, so two different spellings of the same month each start a group, and
     * details.time must be non-null whenever lastDetail is given.
     */
    @SuppressLint("SetTextI18n")
    public void bind(Details details, Details lastDetail, int type) {
        if(type == 1){
            idxText.setText(R.string.receipt_ysbj);
            typeText.setText(R.string.receipt_yslx);
            String money = String.format(itemView.getResources().getString(R.string.format_doller),CommonUtils.formatMoney(details.recoverCapital));
            // The index passed to highlightText is the formatted string's length minus one, e.g. 7
            // for an 8-character amount string.
            moneyText.setText(CommonUtils.highlightText(money,money.length()-1,itemView.getResources().getColor(R.color.color_020202)));
            String yslx = String.format(itemView.getResources().getString(R.string.format_doller),CommonUtils.formatMoney(details.recoverInterest));
            interestText.setText(CommonUtils.highlightText(yslx,yslx.length()-1,itemView.getResources().getColor(R.color.color_020202)));
        }else {
            idxText.setText("已收本金");
            typeText.setText("已收利息");

            String money = String.format(itemView.getResources().getString(R.string.format_doller), CommonUtils.formatMoney(details.recoveredCapital));
            moneyText.setText(CommonUtils.highlightText(money, money.length() - 1, itemView.getResources().getColor(R.color.color_020202)));
            String yslx = String.format(itemView.getResources().getString(R.string.format_doller), CommonUtils.formatMoney(details.recoveredInterest));
            interestText.setText(CommonUtils.highlightText(yslx, yslx.length() - 1, itemView.getResources().getColor(R.color.color_020202)));
        }

        bidNameText.setText(details.bidName);
        dateText.setText(details.recoveredTimeShow);
        if (lastDetail == null){
            showMonth(type,details.time);
        }else {
            if(details.time.equals(lastDetail.time)){
                divider.setVisibility(View.VISIBLE);
                monthText.setVisibility(View.GONE);
            }else {
                showMonth(type,details.time);
            }
        }
    }
    /**
     * Shows the header and hides the divider, so the two never appear together. With type 1 the
     * time string is wrapped in the receipt_formatDate pattern; otherwise it is shown as it is.
     */
    private void showMonth(int type, String timeString){
        monthText.setVisibility(View.VISIBLE);
        if (type == 1){
            monthText.setText(String.format(itemView.getResources().getString(R.string.receipt_formatDate),timeString));
        }else {
            monthText.setText(timeString);
        }
        divider.setVisibility(View.GONE);
    }
}
