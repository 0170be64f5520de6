/*
 * Lists BidSuccess entries in a RecyclerView using HomeItemViewHolder and the item_home_list
 * layout. Each holder gets the click listener passed to the constructor. Data is swapped in whole
 * through replaceItems.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.BidSuccess;
import com.dorterel.xianqianbao.views.adapters.viewHolder.HomeItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SuccessItemAdapter extends RecyclerView.Adapter {
    private List<BidSuccess> bids;
    private HomeItemViewHolder.ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SuccessItemAdapter(HomeItemViewHolder.ItemClickListener listener) {
        this.listener = listener;
    }

    public HomeItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, parent, false);
        return new HomeItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HomeItemViewHolder) holder, position);
    }

    public void bindViewHolder(HomeItemViewHolder holder, int position) {
        // Each row receives only its own bid; no neighbouring entry is passed.
        holder.bindBidSuccess(bids.get(position));
    }

    @Override
    public int getItemCount() {
        if (bids != null) {
            return bids.size();
        }
        return 0;
    }

    /**
     * The argument must not be null, since addAll is called on it directly. An empty list clears
     * all rows.
     */
    public void replaceItems(List<BidSuccess> bids) {
        if (this.bids == null) {
            this.bids = new ArrayList<>();
        }
        this.bids.clear();
        this.bids.addAll(bids);
        notifyDataSetChanged();
    }
}
