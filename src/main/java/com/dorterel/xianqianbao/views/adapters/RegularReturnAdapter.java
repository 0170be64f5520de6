/*
 * Shows RecoverInfoBean entries in a RecyclerView, one RegularReturnViewHolder per row built from
 * view_item_regular_return. The whole list is swapped at once through replaceItems, and the
 * adapter has no way to append.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RegularReturnViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RegularReturnAdapter extends RecyclerView.Adapter {
    /**
     * Null until replaceItems first runs, and getItemCount treats that as zero rows.
     */
    private List<RecoverInfoBean> returns;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RegularReturnViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_regular_return, parent, false);
        RegularReturnViewHolder returnViewHolder = new RegularReturnViewHolder(view);
        return returnViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RegularReturnViewHolder) holder, position);
    }

    public void bindViewHolder(RegularReturnViewHolder holder, int position) {
        holder.bind(returns.get(position));
    }

    @Override
    public int getItemCount() {
        if (returns != null) {
            return returns.size();
        }
        return 0;
    }

    /**
     * Always clears the current rows. A null or empty argument is accepted and leaves the list
     * empty, so replaceItems(null) after 8 rows shows 0 rows. notifyDataSetChanged runs in every
     * case.
     */
    public void replaceItems(List<RecoverInfoBean> returns) {
        if (this.returns == null) {
            this.returns = new ArrayList<>();
        }
        this.returns.clear();
        if (returns != null && returns.size() > 0) {
            this.returns.addAll(returns);
        }
        notifyDataSetChanged();
    }
}
