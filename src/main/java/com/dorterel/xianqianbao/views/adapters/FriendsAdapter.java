/*
 * Shows FriendItem rows in a RecyclerView, inflating one item_friends row per entry and letting
 * FriendsViewHolder fill it. The list stays null until setFriends first runs, so getItemCount
 * reports zero rows before then. Each setFriends call copies the given entries into an
 * adapter-owned list and redraws every row.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.views.adapters.viewHolder.FriendsViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友列表Adapter
 */

public class FriendsAdapter extends RecyclerView.Adapter<FriendsViewHolder> {

    /**
     * Adapter-owned list: setFriends copies entries into it, so later changes to the caller's list
     * do not show until setFriends runs again.
     */
    private List<FriendItem> friends;

    @Override
    public FriendsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friends, parent, false);
        return new FriendsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FriendsViewHolder holder, int position) {
        holder.bind(friends.get(position));
    }

    @Override
    public int getItemCount() {
        return friends != null ? friends.size() : 0;
    }

    /**
     * Replaces rather than appends: clear before addAll means passing the same 3 friends twice
     * still gives 3 rows, not 6.
     */
    public void setFriends(List<FriendItem> friends) {
        if (this.friends == null) {
            this.friends = new ArrayList<FriendItem>();
        }
        this.friends.clear();
        this.friends.addAll(friends);

        notifyDataSetChanged();
    }
}
