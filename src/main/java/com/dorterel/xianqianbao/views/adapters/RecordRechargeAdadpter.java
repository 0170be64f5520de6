/*
 * Lists RecordRechargeItem records in a RecyclerView, reusing the RechargeViewHolder and
 * item_top_up_list layout that withdrawals also use. Each row is bound through bindRecharge with
 * its own record and the one above it. New pages arrive through updateRecords.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.RecordRechargeItem;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RechargeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecordRechargeAdadpter extends RecyclerView.Adapter {
    private List<RecordRechargeItem> records;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RechargeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_up_list, parent, false);
        // Uses the view-only constructor, so these rows get no cancel listener.
        return new RechargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RechargeViewHolder) holder, position);
    }

    public void bindViewHolder(RechargeViewHolder holder, int position) {
        // Position 0 passes null as the previous record, and position 1 passes record 0.
        if (position == 0) {
            holder.bindRecharge(records.get(position), null);
        } else {
            holder.bindRecharge(records.get(position), records.get(position - 1));
        }

    }

    @Override
    public int getItemCount() {
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    /**
     * A refresh empties the list first. Otherwise the records are appended after the existing
     * ones.
     */
    public void updateRecords(List<RecordRechargeItem> records, boolean isRefresh) {
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        if (isRefresh) {
            this.records.clear();
        }
        this.records.addAll(records);
        notifyDataSetChanged();
    }
}
