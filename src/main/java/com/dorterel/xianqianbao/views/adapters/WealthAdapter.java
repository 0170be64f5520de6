/*
 * Draws a fixed list of six wealth levels with WealthViewHolder and the item_wealth layout, and
 * holds no data list. Each row gets its own index and the currently selected index, so the holder
 * can mark the selected level.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.views.adapters.viewHolder.WealthViewHolder;

public class WealthAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so level 0 counts as selected until setSelectedIndex is called.
     */
    private int selectedIndex;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WealthViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wealth, parent, false);
        return new WealthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WealthViewHolder) holder, position);
    }

    public void bindViewHolder(WealthViewHolder holder, int position) {
        holder.bindLevel(position, selectedIndex);
    }

    /**
     * Every row is rebound, because both the old and the new selection have to change.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always six rows, at positions 0 to 5.
        return 6;
    }
}
