/*
 * Binds one friend in a list for picking a red-packet recipient and reports a row tap with the
 * whole FriendItem, which bind keeps in the name view's tag. The add view is always hidden, and
 * the avatar is the same fixed image for every friend.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.image.ImageLoader;
import com.dorterel.xianqianbao.models.FriendItem;

public class FriendsRedPacketSelectViewHolder extends RecyclerView.ViewHolder
{
    private TextView nameView;
    private TextView addView;
    private ImageView avatarView;
    private OnFriendSelectListener listener;

    public FriendsRedPacketSelectViewHolder(View itemView, OnFriendSelectListener listener) {
        super(itemView);

        this.listener = listener;

        nameView = (TextView) itemView.findViewById(R.id.tv_bookName);
        addView = (TextView) itemView.findViewById(R.id.tv_add);
        avatarView = (ImageView) itemView.findViewById(R.id.civ_head);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FriendsRedPacketSelectViewHolder.this.listener != null) {
                    // Passes the tagged item itself, so the listener gets the object most recently
                    // bound to this row.
                    FriendsRedPacketSelectViewHolder.this.listener.onFriendSelected((FriendItem) nameView.getTag());
                }
            }
        });
    }

    public void bind(FriendItem item) {
        nameView.setTag(item);
        nameView.setText(item.bookName);
        addView.setVisibility(View.GONE);
        // The avatar does not depend on the item; every row loads this one image through
        // ImageLoader.
        String url = "http://img.hb.aicdn.com/62f0db32b56ff82d2267738e7e6c1e06368b000e174ea-GjNkWh_fw658";
        ImageLoader.load(avatarView.getContext(), avatarView, url);
    }

    public interface OnFriendSelectListener {
        void onFriendSelected(FriendItem item);
    }
}
