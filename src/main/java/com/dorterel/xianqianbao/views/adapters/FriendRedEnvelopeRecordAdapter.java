/*
 * Shows friend red-envelope records with row 0 as a header and every later row as a record. The
 * header binds records.get(0), and rows from 1 on bind the records from 1 on, so the first record
 * feeds the header rather than a record row. getItemViewType returns 0 only for the header
 * position, and onBindViewHolder tells the two kinds apart by holder class.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.FriendRedEnvelopeRecordBean;
import com.dorterel.xianqianbao.views.adapters.viewHolder.FriendRedEnvelopeRecordHeaderViewHolder;
import com.dorterel.xianqianbao.views.adapters.viewHolder.WalletRecordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FriendRedEnvelopeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FriendRedEnvelopeRecordBean> records;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_friend_redpacket, parent, false);
            FriendRedEnvelopeRecordHeaderViewHolder friendRedEnvelopeRecordHeaderViewHolder = new FriendRedEnvelopeRecordHeaderViewHolder(itemView);
            return friendRedEnvelopeRecordHeaderViewHolder;
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_friend_red_envelope_record, parent, false);
            WalletRecordViewHolder walletRecordViewHolder = new WalletRecordViewHolder(itemView);
            return walletRecordViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only a WalletRecordViewHolder gets the record binding; any other holder is taken to be
        // the header.
        if (holder instanceof WalletRecordViewHolder) {
            WalletRecordViewHolder walletRecordViewHolder = (WalletRecordViewHolder) holder;
            walletRecordViewHolder.bindFriendRedEnvelope(records.get(position));
        } else {
            FriendRedEnvelopeRecordHeaderViewHolder headerViewHolder = (FriendRedEnvelopeRecordHeaderViewHolder) holder;
            headerViewHolder.bind(records.get(position));
        }

    }


    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    /**
     * A null itemList is accepted: with clear true the list just empties, with clear false nothing
     * changes, and the list is redrawn either way.
     */
    public void setRecords(ArrayList<FriendRedEnvelopeRecordBean> itemList, boolean clear) {
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        if (clear) {
            this.records.clear();
        }
        if (itemList != null) {
            records.addAll(itemList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; an empty list shows nothing, not even the header, because
        // getItemCount is the record count.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }
}
