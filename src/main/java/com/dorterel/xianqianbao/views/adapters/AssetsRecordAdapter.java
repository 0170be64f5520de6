/*
 * Shows FullRecordBean records using the top-up list row layout, with a RechargeViewHolder for
 * each row. setRecords replaces or appends records and redraws the list. Each row is bound
 * together with the previous record so the holder can compare neighbours.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.FullRecordBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RechargeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AssetsRecordAdapter extends RecyclerView.Adapter {

	private List<FullRecordBean> records;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public RechargeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_top_up_list, parent, false);

		return new RechargeViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((RechargeViewHolder) holder, position);
	}

	/**
	 * The first row gets null as its previous record; row n gets record n - 1.
	 */
	public void bindItem(RechargeViewHolder holder, int position) {
		if (position == 0) {
			holder.bindFullRecord(records.get(position), null);
		} else {
			holder.bindFullRecord(records.get(position), records.get(position - 1));
		}
	}


	@Override
	public int getItemCount() {
		return records != null ? records.size() : 0;
	}

	/**
	 * clear true replaces the current records, clear false appends after them.
	 */
	public void setRecords(List<FullRecordBean> records, boolean clear) {
		if (this.records == null) {
			this.records = new ArrayList<>();
		}
		if (clear) {
			this.records.clear();
		}

		this.records.addAll(records);
		this.notifyDataSetChanged();
	}
}
