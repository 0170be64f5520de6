/*
 * Shows a friend's name in a plain row with no click handling. bind hides the add view each time,
 * so the row never offers an add action.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.FriendItem;

public class FriendsViewHolder extends RecyclerView.ViewHolder
{
    private TextView nameView;
    private TextView addView;

    public FriendsViewHolder(View itemView) {
        super(itemView);

        nameView = (TextView) itemView.findViewById(R.id.tv_bookName);
        addView = (TextView) itemView.findViewById(R.id.tv_add);
    }

    public void bind(FriendItem item) {
        nameView.setText(item.bookName);
        addView.setVisibility(View.GONE);
    }
}
