/*
 * Shows BidPayRateHikeBean entries in the red-packet row layout, reusing RedWalletViewHolder
 * through its rate-hike binding. setRates replaces or appends entries and redraws the whole list.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.BidPayRateHikeBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RedWalletViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BidPayRateHikeAdapter extends RecyclerView.Adapter {

	private List<BidPayRateHikeBean> rates;
	private RedWalletViewHolder.BidPayRateHikeItemListener clickListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public RedWalletViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
		                              .inflate(R.layout.item_red_packet, parent, false);

		// Each holder gets the click listener when it is created, so setClickListener must run
		// before rows are first created; a null listener is passed through unchanged.
		RedWalletViewHolder p = new RedWalletViewHolder(itemView);
		p.setOnBidRateHikeItemClickListener(clickListener);
		return p;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((RedWalletViewHolder) holder, position);
	}

	public void bindItem(RedWalletViewHolder holder, int position) {
		holder.bindBidPayRateHike(rates.get(position));
	}


	@Override
	public int getItemCount() {
		return rates != null ? rates.size() : 0;
	}

	public void setClickListener(RedWalletViewHolder.BidPayRateHikeItemListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * clear true replaces the entries, clear false appends them after the existing ones, as when
	 * loading another page.
	 */
	public void setRates(List<BidPayRateHikeBean> rates, boolean clear) {
		if (this.rates == null) {
			this.rates = new ArrayList<>();
		}
		if (clear) {
			this.rates.clear();
		}
		this.rates.addAll(rates);
		this.notifyDataSetChanged();
	}
}
