/*
 * Shows MyRegularBidList entries in a RecyclerView through RecordInvestChildViewHolder and the
 * item_my_regular_bid layout. The click listener from the constructor goes to every holder, and
 * each bind passes the bid, its position and the shared showStatus flag. Pages arrive through
 * updateBids, while markTransferred changes a single bid in place and redraws only that row.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.MyRegularBidList;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RecordInvestChildViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecordInvestChildAdapter extends RecyclerView.Adapter {
    private List<MyRegularBidList> bids;
    /**
     * Shared by all rows. setShowStatus does not notify, so rows already on screen keep the old
     * value until they are bound again.
     */
    private boolean showStatus;
    private RecordInvestChildViewHolder.BidClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RecordInvestChildAdapter(RecordInvestChildViewHolder.BidClickListener listener){
        this.listener = listener;
    }

    public RecordInvestChildViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_regular_bid, parent, false);
        return new RecordInvestChildViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecordInvestChildViewHolder) holder, position);
    }

    public void bindViewHolder(RecordInvestChildViewHolder holder, int i) {
        holder.bind(bids.get(i), i, showStatus);
    }

    @Override
    public int getItemCount() {
        if (bids != null) {
            return bids.size();
        }
        return 0;
    }

    public void updateBids(List<MyRegularBidList> bids, boolean isRefresh){
        if (this.bids == null) {
            this.bids = new ArrayList<>();
        }
        if (isRefresh) {
            this.bids.clear();
        }
        this.bids.addAll(bids);
        notifyDataSetChanged();
    }

    /**
     * Does nothing for a negative position, a list not yet created or a position at or past the
     * end; with 5 bids, position 5 is ignored. For a valid position it sets that bid's
     * transfer_status to 2 and refreshes that one row.
     */
    public void markTransferred(int position){
        if (position >= 0 && bids != null && bids.size() > position){
            bids.get(position).transfer_status = 2;
            notifyItemChanged(position);
        }
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * The position must lie inside the loaded list, because this method has no bounds or null
     * check.
     */
    public MyRegularBidList getBid(int position){
        return bids.get(position);
    }
}
