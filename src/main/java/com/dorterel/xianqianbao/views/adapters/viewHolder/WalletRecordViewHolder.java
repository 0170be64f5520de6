/*
 * Fills a title, time and amount row from one of three record types. Wallet and full records share
 * the sign logic: a non-negative amount gets a "+" prefix and the color_ED702A color, and a
 * negative one gets no prefix and color_333333. Friend red-envelope records get a "元" suffix and
 * no color change, so their amount keeps whatever color the view already had.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.FriendRedEnvelopeRecordBean;
import com.dorterel.xianqianbao.models.FullRecordBean;
import com.dorterel.xianqianbao.models.WalletRecordBean;

/**
 * 交易记录视图持有者
 */
public class WalletRecordViewHolder extends RecyclerView.ViewHolder {

    private TextView tvTitle; //标题
    private TextView tvTime; //时间
    private TextView tvAmount; //金额

	public WalletRecordViewHolder(View itemView) {
		super(itemView);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
	}

    /**
     * 绑定用户交易记录数据
     */
    @SuppressLint("SetTextI18n")
    public void bindWalletRecord(WalletRecordBean record) {
        double amount = record.getAmount();
        // Zero counts as income, so a zero amount shows with "+".
        if (amount >= 0)
            showIncome(amount);
        else
            showExpense(amount);
        tvTitle.setText(record.getTradeSubName());
        tvTime.setText(record.getOperateTime());
    }

    public void bindFullRecord(FullRecordBean record) {
        double amount = record.amount;
        if (amount >= 0)
            showIncome(amount);
        else
            showExpense(amount);
        tvTitle.setText(record.tradeSubName);
        tvTime.setText(record.operateTime);
    }

    public void bindFriendRedEnvelope(FriendRedEnvelopeRecordBean item) {
        // No text color is set here, so a recycled row keeps the color from its previous bind.
        tvAmount.setText(CommonUtils.formatGrouped2Decimals(item.amount) + "元");
        tvTitle.setText(item.title);
        tvTime.setText(item.getTimeStr);
    }

    private void showIncome(double amount) {
        tvAmount.setText("+" + CommonUtils.formatGrouped2Decimals(amount));
        tvAmount.setTextColor(itemView.getResources().getColor(R.color.color_ED702A));
    }

    private void showExpense(double amount) {
        // No sign is added, so any minus shown comes from the formatted value.
        tvAmount.setText(CommonUtils.formatGrouped2Decimals(amount));
        tvAmount.setTextColor(itemView.getResources().getColor(R.color.color_333333));
    }
}
