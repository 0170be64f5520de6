/*
 * Binds one friend-request row and reports acceptance through OnFriendMsgActionListener. Only
 * status 4 enables the button and stores the friend uid and the color index in tags, so user taps
 * reach the click handler only on a row showing "接受" (accept). The uid is kept as an Integer tag
 * and handed to the listener as its decimal string.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.FriendMsgItem;

public class FriendsMsgViewHolder extends RecyclerView.ViewHolder
{
    private TextView nameView;
    private TextView mobileView;
    private TextView firstLetterView;
    private TextView addButton;
    private OnFriendMsgActionListener listener;

    public FriendsMsgViewHolder(View itemView, OnFriendMsgActionListener listener) {
        super(itemView);

        this.listener = listener;

        nameView = (TextView) itemView.findViewById(R.id.tv_bookName);
        mobileView = (TextView) itemView.findViewById(R.id.tv_mobile);
        firstLetterView = (TextView) itemView.findViewById(R.id.tv_first);
        addButton = (TextView) itemView.findViewById(R.id.tv_add);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FriendsMsgViewHolder.this.listener != null) {
                    // Reads back the tags written in the status 4 branch of bind; for example, a
                    // friendUid stored as 305 is passed on as "305".
                    FriendsMsgViewHolder.this.listener.onFriendMsgAction(
                            String.valueOf((int) addButton.getTag()),
                            (int) nameView.getTag()
                    );
                }
            }
        });
    }

    public void bind(FriendMsgItem item, int colorIndex) {
        nameView.setText(item.bookName);
        mobileView.setText(item.mobile);

        // A null or empty name leaves the letter badge blank; otherwise the badge shows the name's
        // first character.
        if (!TextUtils.isEmpty(item.bookName) && item.bookName.length() > 0) {
            firstLetterView.setText(item.bookName.substring(0, 1));
        } else {
            firstLetterView.setText("");
        }
        ((GradientDrawable) firstLetterView.getBackground()).setColor(itemView.getResources().getColor(CommonUtils.getColorForIndex(colorIndex)));

        // The button is disabled by default, so every status except 4 shows a passive label; case
        // 4 re-enables it.
        addButton.setEnabled(false);
        // Status 1 shows "等待验证" (awaiting verification), 4 shows "接受", and every other value shows
        // "已是好友" (already friends).
        switch (item.status) {
            case 1:
                addButton.setText("等待验证");
                addButton.setBackgroundResource(R.color.colorWhite);
                addButton.setTextColor(itemView.getResources().getColor(R.color.color_666666));

                break;
            case 4:
                nameView.setTag(colorIndex);
                addButton.setText("接受");
                addButton.setBackgroundResource(R.drawable.bg_button);
                addButton.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
                addButton.setTag(Integer.valueOf(item.friendUid));
                addButton.setEnabled(true);

                break;

            default:
                addButton.setText("已是好友");
                addButton.setBackgroundResource(R.color.colorWhite);
                addButton.setTextColor(itemView.getResources().getColor(R.color.color_666666));

                break;
        }
    }

    public interface OnFriendMsgActionListener {
        void onFriendMsgAction(String uid, int colorIndex);
    }
}
