/*
 * Shows interest-rate boosts, reusing the red-packet layout item_red_packet and
 * RedWalletViewHolder through its bindRateHike path. The click listener comes from
 * setClickListener rather than the constructor, and each holder takes the listener held when it is
 * created. addRates replaces or appends the data.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RedWalletViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 加息列表Adapter
 */
public class RateHikeAdapter extends RecyclerView.Adapter<RedWalletViewHolder> {

    private List<RateHikeBean> rates;

    @Override
    public RedWalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet, parent, false);
        RedWalletViewHolder holder = new RedWalletViewHolder(view);
        // The holder keeps the listener current at creation, so setClickListener must be called
        // before rows are first created; holders made earlier keep the old, possibly null,
        // listener.
        holder.setOnRateHikeItemClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RedWalletViewHolder holder, int position) {
        holder.bindRateHike(rates.get(position));
    }

    @Override
    public int getItemCount() {
        return rates != null ? rates.size() : 0;
    }

    private RedWalletViewHolder.RateHikeItemListener clickListener;

    /**
     * Affects only holders created after this call, because existing holders already hold their
     * listener.
     */
    public void setClickListener(RedWalletViewHolder.RateHikeItemListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * addFromFirst true clears before adding; false appends. Example: 4 rates shown plus 3 with
     * false gives 7; with true it gives 3.
     */
    public void addRates(List<RateHikeBean> rates, boolean addFromFirst) {
        if (this.rates == null) {
            this.rates = new ArrayList<>();
        }
        if (addFromFirst) {
            this.rates.clear();
        }
        this.rates.addAll(rates);

        notifyDataSetChanged();
    }
}
