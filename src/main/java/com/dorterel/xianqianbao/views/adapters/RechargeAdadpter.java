/*
 * Lists RecordWithdrawalInfo records in a RecyclerView using RechargeViewHolder and the
 * item_top_up_list layout. Pages of records arrive through updateRecords, and each row is bound
 * with its own record and the one above it. A cancel listener set on the adapter is handed to
 * every holder when the holder is created.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.RecordWithdrawalInfo;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RechargeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdadpter extends RecyclerView.Adapter {
    private List<RecordWithdrawalInfo> records;
    /**
     * Read only when a holder is created, so setListener must run before the list first lays out
     * rows. Holders that already exist keep the listener they were given.
     */
    private RechargeViewHolder.CancelListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RechargeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_up_list, parent, false);
        return new RechargeViewHolder(view,listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RechargeViewHolder) holder, position);
    }

    public void bindViewHolder(RechargeViewHolder holder, int position) {
        // The first row gets null as its previous record, and row 1 gets record 0.
        if (position == 0) {
            holder.bindWithdrawal(records.get(position), null);
        } else {
            holder.bindWithdrawal(records.get(position), records.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    public void setListener(RechargeViewHolder.CancelListener listener) {
        this.listener = listener;
    }

    /**
     * The list is created on the first call. With isRefresh the old records are cleared before the
     * new ones are added; otherwise the page is appended after them.
     */
    public void updateRecords(List<RecordWithdrawalInfo> records, boolean isRefresh) {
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
