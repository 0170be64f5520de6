/*
 * Shows SmsInfo messages with item_msg_user rows and MsgViewHolder, which receives the click
 * listener from the constructor. addMessages replaces or appends messages. markAsRead flips one
 * unread message to read and redraws only that row.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.SmsInfo;
import com.dorterel.xianqianbao.views.adapters.viewHolder.MsgViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表Adapter
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgViewHolder> {

    /**
     * Null until addMessages first runs; getItemCount treats null as zero rows.
     */
    private List<SmsInfo> messages;

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_user, parent, false);
        return new MsgViewHolder(view,clickListener);
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        // The position goes to the holder so a click can be traced back to the index markAsRead
        // expects.
        holder.bind(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * addFromFirst true clears before adding, for a reload; false appends the next page. Every row
     * is redrawn either way.
     */
    public void addMessages(List<SmsInfo> messages, boolean addFromFirst) {
        if (this.messages == null) {
            this.messages = new ArrayList<SmsInfo>();
        }
        if (addFromFirst) {
            this.messages.clear();
        }
        this.messages.addAll(messages);

        notifyDataSetChanged();
    }

    /**
     * Precondition: addMessages has run. Out-of-range positions are ignored. Only status 0 is
     * changed, to 1, and only then is the row refreshed; any other status is left unchanged and
     * causes no redraw.
     */
    public void markAsRead(int position) {
        if (this.messages.size() > position && position >= 0) {
            SmsInfo hit = this.messages.get(position);
            if (hit.getStatus() == 0) {
                hit.setStatus(1);
                notifyItemChanged(position);
            }
        }
    }

    private MsgViewHolder.MsgClickListener clickListener;

    public MsgAdapter(MsgViewHolder.MsgClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
