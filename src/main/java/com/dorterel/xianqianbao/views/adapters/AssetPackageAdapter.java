/*
 * Lists AssetPackageBean entries, each bound by an AssetPackageViewHolder that carries the click
 * listener passed to the constructor. setPackages replaces or appends packages.
 * markTransferAllowed updates one row's transfer flag, and getPackage lets a caller read back the
 * bean behind a clicked position.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.AssetPackageViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AssetPackageAdapter extends RecyclerView.Adapter {

	private List<AssetPackageBean> packages;
	private AssetPackageViewHolder.OnAssetPackageClickListener itemListener;

	public AssetPackageAdapter(AssetPackageViewHolder.OnAssetPackageClickListener listener) {
		this.itemListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public AssetPackageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_asset_package, parent, false);

		return new AssetPackageViewHolder(itemView, itemListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((AssetPackageViewHolder) holder, position);
	}

	public void bindItem(AssetPackageViewHolder holder, int position) {
		holder.bind(packages.get(position), position);

	}


	@Override
	public int getItemCount() {
		return packages != null ? packages.size() : 0;
	}

	/**
	 * With clear false the new packages go after the existing ones, as for a next page; with clear
	 * true they replace them. The whole list is redrawn either way.
	 */
	public void setPackages(List<AssetPackageBean> packages, boolean clear) {
		if (this.packages == null) {
			this.packages = new ArrayList<>();
		}
		if (clear) {
			this.packages.clear();
		}

		this.packages.addAll(packages);
		this.notifyDataSetChanged();
	}

	/**
	 * Ignores an unset list and any position below 0 or at or past the size instead of throwing;
	 * otherwise it sets the flag to 3 and redraws only that row.
	 */
	public void markTransferAllowed(int position) {
		if (position < 0 || packages == null || packages.size() <= position) {
			return;
		}
		packages.get(position).allow_transfer = 3;
		notifyItemChanged(position);
	}

	public AssetPackageBean getPackage(int position) {
		return packages.get(position);
	}
}
