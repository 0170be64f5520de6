/*
 * Binds one contact-import row and turns taps on its action button into listener calls. bind()
 * writes the phone number into the button's tag and the color index into the name view's tag. The
 * click handler reads both tags back, so bind must run before a tap can be handled. The button
 * label, chosen in bind from the item status, is also what the click handler switches on to decide
 * between adding a friend and inviting.
 */
package com.dorterel.xianqianbao.views.adapters.viewHolder;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.models.PreferencesManager;

public class AddressImportViewHolder extends RecyclerView.ViewHolder
{
    private TextView nameView;
    private TextView mobileView;
    private TextView firstLetterView;
    private TextView addButton;
    private TextView catalogView;
    private OnAddressActionListener listener;

    public AddressImportViewHolder(View itemView, OnAddressActionListener listener) {
        super(itemView);

        this.listener = listener;

        nameView = (TextView) itemView.findViewById(R.id.tv_bookName);
        mobileView = (TextView) itemView.findViewById(R.id.tv_mobile);
        firstLetterView = (TextView) itemView.findViewById(R.id.tv_first);
        addButton = (TextView) itemView.findViewById(R.id.tv_add);
        catalogView = (TextView) itemView.findViewById(R.id.catalog);

        firstLetterView.setVisibility(View.VISIBLE);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes every tap a no-op, including the self-add check below.
                if (AddressImportViewHolder.this.listener == null) {
                    return;
                }

                String text = addButton.getText().toString();

                // Dispatch goes by the label bind set: only "加好友" (add friend) and "邀请" (invite)
                // act; the other labels match no case, so nothing happens.
                switch (text) {
                    case "加好友":
                        String mobile = (String) addButton.getTag();
                        String loginPhoneNum = PreferencesManager.getInstance().getLoginPhoneNum();

                        // The mobile tag set in bind is compared exactly with the logged-in
                        // number; on a match a toast is shown and no callback is made.
                        if (!loginPhoneNum.equals(mobile)) {
                            AddressImportViewHolder.this.listener.onAddFriend(
                                    (String) mobile,
                                    (int) nameView.getTag()
                            );
                        } else {
                            ToastUtil.showToast("不能添加自己为好友！", false);
                        }

                        break;
                    case "邀请":
                        AddressImportViewHolder.this.listener.onInvite();

                        break;
                }
            }
        });
    }

    public void bind(FriendItem item, FriendItem prevItem, int colorIndex) {
        // A section header with the sort letter appears on the first row and whenever the letter
        // changes. For example, previous "A" and current "B" shows "B", while the second of two
        // "A" rows hides it.
        if (prevItem == null || !item.getSortLetters().equals(prevItem.getSortLetters())) {
            catalogView.setVisibility(View.VISIBLE);
            catalogView.setText(item.getSortLetters());
        } else {
            catalogView.setVisibility(View.GONE);
        }

        nameView.setText(item.bookName);
        mobileView.setText(item.mobile);

        // A null or empty name leaves the badge blank; otherwise the badge shows the name's first
        // character.
        if (item.bookName != null && item.bookName.length() > 0) {
            firstLetterView.setText(item.bookName.substring(0, 1));
        } else {
            firstLetterView.setText("");
        }

        ((GradientDrawable) firstLetterView.getBackground()).setColor(itemView.getResources().getColor(CommonUtils.getColorForIndex(colorIndex)));
        // These tags carry what the click handler needs, because the holder keeps no reference to
        // the item.
        addButton.setTag(item.mobile);
        nameView.setTag(colorIndex);

        // Status 1 and 2 give an enabled add or invite button, and 3 (already friends) and 4
        // (awaiting verification) give a disabled plain label. Any other value leaves the button
        // as the previous bind of this recycled view set it.
        switch (item.status) {
            case 1:
                addButton.setText("加好友");
                addButton.setBackgroundResource(R.drawable.bg_button);
                addButton.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
                addButton.setEnabled(true);

                break;
            case 2:
                addButton.setText("邀请");
                addButton.setBackgroundResource(R.drawable.bg_button_onlystroke);
                addButton.setTextColor(itemView.getResources().getColor(R.color.color_FB9300));
                addButton.setEnabled(true);

                break;
            case 3:
                addButton.setText("已是好友");
                addButton.setBackgroundResource(R.color.colorWhite);
                addButton.setTextColor(itemView.getResources().getColor(R.color.color_666666));
                addButton.setEnabled(false);

                break;
            case 4:
                addButton.setText("等待验证");
                addButton.setBackgroundResource(R.color.colorWhite);
                addButton.setTextColor(itemView.getResources().getColor(R.color.color_666666));
                addButton.setEnabled(false);

                break;
        }
    }

    public interface OnAddressActionListener {
        void onAddFriend(String mobile, int colorIndex);
        void onInvite();
    }
}
