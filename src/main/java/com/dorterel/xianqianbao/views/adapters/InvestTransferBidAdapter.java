/*
 * Shows transfer bids with item_invest_transfer rows and InvestTransferViewHolder, passing each
 * holder the FriendActionListener given to the constructor. The list stays null until addItems
 * first runs, and addItems either replaces or appends its contents, then redraws all rows.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;
import com.dorterel.xianqianbao.views.adapters.callbacks.FriendActionListener;
import com.dorterel.xianqianbao.views.adapters.viewHolder.InvestTransferViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 债权投资Adapter
 */

public class InvestTransferBidAdapter extends RecyclerView.Adapter<InvestTransferViewHolder> {

    /**
     * Adapter-owned list filled only by addItems; getItemCount treats null as zero rows.
     */
    private List<InvestTransBidBean> items;

    @Override
    public InvestTransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invest_transfer, parent, false);
        // Every holder receives the same listener, fixed at construction.
        return new InvestTransferViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(InvestTransferViewHolder holder, int position) {
        holder.bindTransfer(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * addFromFirst true clears first, for a reload; false appends, for the next page. Example: 20
     * shown plus 10 with false gives 30; with true it gives 10.
     */
    public void addItems(List<InvestTransBidBean> items, boolean addFromFirst) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (addFromFirst) {
            this.items.clear();
        }
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    private FriendActionListener clickListener;

    public InvestTransferBidAdapter(FriendActionListener clickListener) {
        this.clickListener = clickListener;
    }

}
