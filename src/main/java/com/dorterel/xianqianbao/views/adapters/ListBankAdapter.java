/*
 * Shows bank entries with item_bank_list rows and ListBankViewHolder, without a click listener.
 * addBanks only appends to the list, and getBank lets callers read an entry back by row position.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.BankListBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.ListBankViewHolder;

import java.util.ArrayList;

/**
 * 银行信息列表Adapter
 */

public class ListBankAdapter extends RecyclerView.Adapter<ListBankViewHolder> {

    /**
     * Null until addBanks first runs; getItemCount then reports zero rows.
     */
    private ArrayList<BankListBean> banks;

    @Override
    public ListBankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_list, parent, false);
        return new ListBankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListBankViewHolder holder, int position) {
        holder.bindBank(banks.get(position));
    }

    @Override
    public int getItemCount() {
        return banks != null ? banks.size() : 0;
    }

    /**
     * Appends only, with no clearing, so calling it twice with the same 5 banks shows 10 rows.
     */
    public void addBanks(ArrayList<BankListBean> banks) {
        if (this.banks == null) {
            this.banks = new ArrayList<BankListBean>();
        }
        this.banks.addAll(banks);

        notifyDataSetChanged();
    }

    /**
     * Precondition: addBanks has already run and position lies within 0 to getItemCount() - 1; the
     * entry comes straight from the list.
     */
    public BankListBean getBank(int position) {
        return banks.get(position);
    }
}
