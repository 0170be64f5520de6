/*
 * Lists the user's bank cards for selection, each row a BankCardManageAViewHolder given the
 * adapter's click listener. The listener is read only when a holder is created, so setItemListener
 * must be called before rows are first laid out; holders made earlier keep the old value. setCards
 * replaces the whole list and redraws it.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.BankCardManageAViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行列表
 */
public class BankSelectAdapter extends RecyclerView.Adapter {

    private List<MyBankCardInfoBean> cards;
	private BankCardManageAViewHolder.OnBankCardClickListener itemListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    return createItemViewHolder(parent, viewType);
    }

	public BankCardManageAViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
		                              .inflate(R.layout.item_bank_select, parent, false);

		return new BankCardManageAViewHolder(itemView, itemListener);
	}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    bindItem((BankCardManageAViewHolder) holder, position);
    }

	public void bindItem(BankCardManageAViewHolder holder, int position) {
		holder.bind(cards.get(position), position);
	}

	public void setItemListener(BankCardManageAViewHolder.OnBankCardClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    /**
     * 获取选择的银行卡信息
     */
    public MyBankCardInfoBean getCard(int position) {
        // Returns null only for an empty list; otherwise position must be a valid index.
        if (cards.size() != 0) {
            return cards.get(position);
        }
        return null;
    }

    /**
     * 替换
     */
    public void setCards(ArrayList<MyBankCardInfoBean> cardInfoBeans) {
        if (cards == null) {
            cards = new ArrayList<>();
        }
        // The given cards are copied into this adapter's own list, so later changes to the
        // caller's list show only after setCards is called again.
        cards.clear();
        cards.addAll(cardInfoBeans);
	    notifyDataSetChanged();
    }

}
