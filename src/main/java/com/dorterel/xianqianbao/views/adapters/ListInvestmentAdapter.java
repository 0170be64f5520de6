/*
 * Lists the investors in a bid with item_investment_user rows and ListInvestmentViewHolder,
 * without a click listener. addInvestments builds the list lazily, and its flag decides whether
 * new records replace the current ones or are added after them.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.BidTenderInfo;
import com.dorterel.xianqianbao.views.adapters.viewHolder.ListInvestmentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 标的投资人列表adapter
 */
public class ListInvestmentAdapter extends RecyclerView.Adapter<ListInvestmentViewHolder> {

    private List<BidTenderInfo> investments;

    @Override
    public ListInvestmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investment_user, parent, false);
        return new ListInvestmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListInvestmentViewHolder holder, int position) {
        holder.bindTender(investments.get(position));
    }

    @Override
    public int getItemCount() {
        return investments != null ? investments.size() : 0;
    }

    /**
     * addFromFirst true clears the shown records before adding; false appends a further page.
     */
    public void addInvestments(List<BidTenderInfo> investments, boolean addFromFirst) {
        if (this.investments == null) {
            this.investments = new ArrayList<BidTenderInfo>();
        }
        if (addFromFirst) {
            this.investments.clear();
        }
        // An empty list adds nothing, but notifyDataSetChanged still runs, so an empty first page
        // with addFromFirst true leaves zero rows on screen.
        if (investments.size() > 0) {
            this.investments.addAll(investments);
        }

        notifyDataSetChanged();
    }
}
