/*
 * Shows InvestBidInfoBean items on the home screen with item_home_list rows. Each
 * HomeItemViewHolder gets the click listener passed to the constructor and binds one bid. The list
 * stays null until setItems runs, and each setItems call replaces its contents and redraws every
 * row.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.HomeItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表Adapter
 */

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemViewHolder> {


    private List<InvestBidInfoBean> items;

    @Override
    public HomeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, parent, false);
        // All holders share the single listener fixed at construction.
        return new HomeItemViewHolder(view,clickListener);
    }

    @Override
    public void onBindViewHolder(HomeItemViewHolder holder, int position) {
        holder.bindInvestBid(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Replace-only: clear then addAll, so a second call with 2 items leaves 2 rows, not 4.
     */
    public void setItems(List<InvestBidInfoBean> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    private HomeItemViewHolder.ItemClickListener clickListener;

    public HomeItemAdapter(HomeItemViewHolder.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
