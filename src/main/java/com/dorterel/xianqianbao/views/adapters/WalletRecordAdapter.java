/*
 * Lists WalletRecordBean entries in a RecyclerView with WalletRecordViewHolder and the
 * item_friend_red_envelope_record layout. Pages arrive through updateRecords, and each row is
 * bound with its own record alone.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.WalletRecordBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.WalletRecordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WalletRecordAdapter extends RecyclerView.Adapter {
    /**
     * Null until the first updateRecords call, and getItemCount reports 0 until then.
     */
    private List<WalletRecordBean> records;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public WalletRecordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_red_envelope_record, parent, false);
        return new WalletRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WalletRecordViewHolder) holder, position);
    }

    public void bindViewHolder(WalletRecordViewHolder holder, int position) {
        holder.bindWalletRecord(records.get(position));
    }

    @Override
    public int getItemCount() {
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    /**
     * With isRefresh the existing records are dropped first. Without it, a second page of 20 after
     * a first page of 20 gives 40 rows. The argument must not be null, since addAll reads it.
     */
    public void updateRecords(List<WalletRecordBean> records, boolean isRefresh) {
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
