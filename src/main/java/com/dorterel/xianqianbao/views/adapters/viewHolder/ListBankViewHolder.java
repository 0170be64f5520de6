/*
 * Fills a bank-list row with the bank's name and the icon drawable resource supplied by the
 * BankListBean; it handles no clicks.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.BankListBean;

/**
 * 银行列表的Item Holder
 */
public class ListBankViewHolder extends RecyclerView.ViewHolder {

    private TextView bankNameView;
    private ImageView bankIconView;

    public ListBankViewHolder(View itemView) {
        super(itemView);

        bankNameView = (TextView) itemView.findViewById(R.id.tv_BandName);
        bankIconView = (ImageView) itemView.findViewById(R.id.iv_BankImage);
    }

    public void bindBank(BankListBean bank) {
        bankNameView.setText(bank.getBankName());
        // The bean supplies a drawable resource id directly, so no image loading happens here.
        bankIconView.setImageResource(bank.getBankIconResId());
    }

}
