/*
 * Shows friend messages in a RecyclerView through FriendsMsgViewHolder, which gets the action
 * listener given to the constructor. setMessages replaces the whole list. markRead changes one
 * message's status in place and refreshes just that row.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.FriendMsgItem;
import com.dorterel.xianqianbao.views.adapters.viewHolder.FriendsMsgViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友消息列表Adapter
 */

public class FriendsMsgAdapter extends RecyclerView.Adapter<FriendsMsgViewHolder> {

    private List<FriendMsgItem> messages;

    @Override
    public FriendsMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friends_msg, parent, false);
        // Every holder shares the one listener passed to the constructor.
        return new FriendsMsgViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(FriendsMsgViewHolder holder, int position) {
        // The position goes to the holder so it can report which row was acted on, the index
        // markRead later expects.
        holder.bind(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    public void setMessages(List<FriendMsgItem> messages) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        this.messages.clear();
        this.messages.addAll(messages);

        notifyDataSetChanged();
    }

    /**
     * Sets status to 2 and refreshes only that row, so the holder rebinds with the new status; a
     * position at or past the list size is ignored.
     */
    public void markRead(int position) {
        if (messages != null && messages.size() > position) {
            messages.get(position).status = 2;
            notifyItemChanged(position);
        }
    }

    /**
     * Fixed at construction; holders created later all receive this same instance.
     */
    private FriendsMsgViewHolder.OnFriendMsgActionListener clickListener;

    public FriendsMsgAdapter(FriendsMsgViewHolder.OnFriendMsgActionListener clickListener) {
        this.clickListener = clickListener;
    }
}
