/*
 * Lists friends for selection, reusing the item_friends layout with
 * FriendsRedPacketSelectViewHolder, which receives the select listener. setFriends replaces the
 * contents. positionForLetter maps an index letter to the first matching row, so the list can be
 * scrolled to a letter group.
 */
package com.dorterel.xianqianbao.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.views.adapters.viewHolder.FriendsRedPacketSelectViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友列表Adapter
 */

public class FriendsRedPacketSelectAdapter extends RecyclerView.Adapter<FriendsRedPacketSelectViewHolder> {

    private List<FriendItem> friends;

    @Override
    public FriendsRedPacketSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friends, parent, false);
        return new FriendsRedPacketSelectViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(FriendsRedPacketSelectViewHolder holder, int position) {
        holder.bind(friends.get(position));
    }

    @Override
    public int getItemCount() {
        return friends != null ? friends.size() : 0;
    }

    /**
     * Scans rows in order and returns the first whose sort letters, upper-cased, start with the
     * given character code; returns -1 when none match or the list is empty. Example: rows with
     * sort letters "a", "b", "bc" and letter 'B' give 1, because "b" upper-cases to 'B'. The match
     * is the start of that letter's group only if setFriends received a list ordered by sort
     * letter.
     */
    public int positionForLetter(int letter) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortString = friends.get(i).getSortLetters();
            char firstChar = sortString.toUpperCase().charAt(0);
            if (firstChar == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears before adding, so each call fully replaces the rows, then redraws all of them.
     */
    public void setFriends(List<FriendItem> friends) {
        if (this.friends == null) {
            this.friends = new ArrayList<>();
        }
        this.friends.clear();
        this.friends.addAll(friends);

        notifyDataSetChanged();
    }

    private FriendsRedPacketSelectViewHolder.OnFriendSelectListener clickListener;

    public FriendsRedPacketSelectAdapter(FriendsRedPacketSelectViewHolder.OnFriendSelectListener clickListener) {
        this.clickListener = clickListener;
    }

}
