/*
 * Binds one bank-card row and reports a tap on the row as the list position that bind saved in the
 * bank-name view's tag. The row shows the bank name, the accountHidden number passed through
 * CommonUtils.formatWithGroupSpaces, an icon looked up from bankNo, and a primary or secondary
 * label.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;

public class BankCardManageAViewHolder extends RecyclerView.ViewHolder
{
    private ImageView bankIconView;
    private TextView bankNameView;
    private TextView cardNumView;
    private TextView hostView;
    private OnBankCardClickListener listener;

    public BankCardManageAViewHolder(View itemView, OnBankCardClickListener listener) {
        super(itemView);

        this.listener = listener;

        bankIconView = (ImageView) itemView.findViewById(R.id.iv_BankIcon);
        bankNameView = (TextView) itemView.findViewById(R.id.tv_BankName);
        cardNumView = (TextView) itemView.findViewById(R.id.tv_BankCardNum);
        hostView = (TextView) itemView.findViewById(R.id.tv_host);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BankCardManageAViewHolder.this.listener != null) {
                    // The cast needs bind to have set the tag first; the index reported is the
                    // position passed to the last bind.
                    BankCardManageAViewHolder.this.listener.onCardClick((int) bankNameView.getTag());
                }
            }
        });
    }

    public void bind(MyBankCardInfoBean item, int position) {
        bankNameView.setTag(position);

        bankNameView.setText(item.bank);
        cardNumView.setText(CommonUtils.formatWithGroupSpaces(item.accountHidden));
        bankIconView.setImageResource(BankListBean.getBankIcon(item.bankNo));
        bankIconView.setBackgroundResource(R.drawable.bg_bank_card_icon);

        // Master cards get "主卡" (primary card) in the orange-red style and every other card gets
        // "副卡" (secondary card) in gray. Both branches set text, background and color, so a
        // recycled row never keeps the other style.
        if (item.isMasterCard()) {
            hostView.setText("主卡");
            hostView.setBackgroundResource(R.drawable.bg_r2_f75224);
            hostView.setTextColor(itemView.getResources().getColor(R.color.color_F75224));
        } else {
            hostView.setText("副卡");
            hostView.setBackgroundResource(R.drawable.bg_r2_999999);
            hostView.setTextColor(itemView.getResources().getColor(R.color.color_999999));
        }
    }

    public interface OnBankCardClickListener {
        void onCardClick(int index);
    }
}
