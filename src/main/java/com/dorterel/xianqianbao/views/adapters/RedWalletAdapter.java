/*
 * Lists RedPacketInfo entries in a RecyclerView using RedWalletViewHolder and the same
 * item_red_packet layout as the pager adapter. Each holder gets the adapter's click listener when
 * it is created and is bound with a single packet. Pages arrive through updatePackets, which can
 * either replace or extend the list.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RedWalletViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RedWalletAdapter extends RecyclerView.Adapter {
    private List<RedPacketInfo> packets;
    /**
     * Copied into each holder when the holder is created, so setClickListener must be called
     * before rows are first created.
     */
    private RedWalletViewHolder.RedPacketItemListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RedWalletViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet, parent, false);
        RedWalletViewHolder walletViewHolder = new RedWalletViewHolder(view);
        walletViewHolder.setOnClickListener(clickListener);
        return walletViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RedWalletViewHolder) holder, position);
    }

    public void bindViewHolder(RedWalletViewHolder holder, int position) {
        holder.bindRedPacket(packets.get(position));
    }

    @Override
    public int getItemCount() {
        if (packets != null) {
            return packets.size();
        }
        return 0;
    }

    public void setClickListener(RedWalletViewHolder.RedPacketItemListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The backing list is created on first use. With isRefresh it is cleared before the new
     * packets are added; otherwise they are appended. notifyDataSetChanged then redraws every row.
     */
    public void updatePackets(List<RedPacketInfo> packets, boolean isRefresh) {
        if (this.packets == null) {
            this.packets = new ArrayList<>();
        }
        if (isRefresh) {
            this.packets.clear();
        }
        this.packets.addAll(packets);
        notifyDataSetChanged();
    }
}
