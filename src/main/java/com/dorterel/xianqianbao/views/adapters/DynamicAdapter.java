/*
 * Shows a feed of Dynamic items in one of two row styles, chosen by the feedType given to the
 * constructor. -1 gives the item_yiqifu_dynamic layout with a DynamicViewHolder; any other value
 * gives the item_find layout with a DynamicFindViewHolder. Both holders get the same
 * LinkClickListener, and setDynamics replaces or appends items.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.views.adapters.callbacks.LinkClickListener;
import com.dorterel.xianqianbao.views.adapters.viewHolder.DynamicFindViewHolder;
import com.dorterel.xianqianbao.views.adapters.viewHolder.DynamicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Dynamic> dynamics;
    private LinkClickListener listener;
    /**
     * Fixed for the adapter's life, so every row gets the same view type.
     */
    private int feedType;

    public DynamicAdapter(LinkClickListener listener, int feedType) {
        this.listener = listener;
        this.feedType = feedType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 builds the dynamic row; any other type, including the 2 that
        // getItemViewType returns, builds a find row.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_yiqifu_dynamic, parent, false);
            return new DynamicViewHolder(itemView, listener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_find, parent, false);

            return new DynamicFindViewHolder(itemView, listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (feedType == -1) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses the binding by holder class rather than view type, matching what
        // onCreateViewHolder built.
        if (holder instanceof DynamicFindViewHolder) {
            ((DynamicFindViewHolder) holder).bind(dynamics.get(position));
        } else {
            ((DynamicViewHolder) holder).bind(dynamics.get(position));
        }
    }

	@Override
	public int getItemCount() {
		return dynamics != null ? dynamics.size() : 0;
	}

	/**
	 * clear true replaces the items, clear false appends them; the whole list is redrawn either
	 * way.
	 */
	public void setDynamics(List<Dynamic> dynamics, boolean clear) {
		if (this.dynamics == null) {
			this.dynamics = new ArrayList<>();
		}
		if (clear) {
			this.dynamics.clear();
		}
		this.dynamics.addAll(dynamics);
		this.notifyDataSetChanged();
	}
}
