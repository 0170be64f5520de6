/*
 * Adding a friend takes two round trips through AddFriendHandler. Done validates the typed number,
 * hides any earlier result and queries the server. The lookup reply fills the result panel and
 * stores the number in foundMobile. The add button then sends a follow request for that number,
 * and its reply switches the button to a waiting state. onDestroy clears the handler, and the
 * handler ignores replies once the fragment is gone or detached.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;

/**
 * Adds a friend by mobile number: the number is looked up first (reply 85), and the add button of
 * the found user sends the friend request (reply 86).
 */
public class AddFriendFragment extends BaseFragmentManager implements View.OnClickListener {

    private EditText phoneEdit;
    private View resultLayout;
    private TextView nameView;
    private TextView mobileView;
    private TextView addButton;
    /**
     * Mobile of the user found by the last lookup
     */
    private String foundMobile;
    private AddFriendHandler handler = new AddFriendHandler(this);

    public static AddFriendFragment newInstance() {
        return new AddFriendFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_friend;
    }

    /**
     * Only the back button does anything; the other nav callbacks are left empty.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ((Nav_Top) rootView.findViewById(R.id.nav_top)).setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onTVRightClick() {

            }
        });
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phoneNum);
        resultLayout = rootView.findViewById(R.id.ll_result);
        nameView = (TextView) rootView.findViewById(R.id.tv_Name);
        mobileView = (TextView) rootView.findViewById(R.id.tv_mobile);
        addButton = (TextView) rootView.findViewById(R.id.tv_add);
        rootView.findViewById(R.id.btnDone).setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener and are told apart by id.
        switch (v.getId()) {
            case R.id.btnDone:
                searchFriend();
                break;
            case R.id.tv_add:
                addFriend();
                break;
        }
    }

    private void searchFriend() {
        String mobile = phoneEdit.getText().toString();
        // An invalid number stops here before any request, leaving the result panel as it was.
        if (!CommonUtils.isValidPhone(mobile)) {
            showStatusToast(getString(R.string.login_hint_NotValidPhone), true);
            return;
        }
        // Hiding the old result stops a stale user from being added while the new lookup runs.
        resultLayout.setVisibility(View.GONE);
        showLoading(null);
        ServerApi.queryMobileFriend(handler, mobile);
    }

    private void addFriend() {
        // This is an exact string comparison with the login phone stored in preferences, and it
        // refuses to add the user's own number.
        if (foundMobile.equals(PreferencesManager.getInstance().getLoginPhoneNum())) {
            showToast("不能添加自己为好友！");
            return;
        }
        showLoading(null);
        // The request uses foundMobile rather than the current text field, so editing the field
        // after a lookup has no effect until the next lookup.
        ServerApi.followFriend(handler, foundMobile, application.getUid(), application.getAccessToken());
    }

    /**
     * Status as in the contact list: 3 already friends, 4 request pending, otherwise it can be added.
     */
    private void showFriend(FriendItem friend) {
        // Falls back to the typed text when the server returns no mobile number.
        foundMobile = friend.mobile != null ? friend.mobile : phoneEdit.getText().toString();
        nameView.setText(friend.bookName);
        mobileView.setText(foundMobile);
        // For example, status 3 shows 已是好友 with the button disabled, while a status such as 1
        // leaves the button enabled.
        if (friend.status == 3) {
            addButton.setText("已是好友");
            addButton.setEnabled(false);
        } else if (friend.status == 4) {
            addButton.setText("等待验证");
            addButton.setEnabled(false);
        } else {
            addButton.setText("加好友");
            addButton.setEnabled(true);
        }
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none are handled after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private static class AddFriendHandler extends Handler {
        private WeakReference<AddFriendFragment> fragmentRef;

        AddFriendHandler(AddFriendFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AddFriendFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Every reply hides the loading indicator, even one with an unhandled code.
            fragment.hideLoading();
            switch (msg.what) {
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 85:
                    FriendItem friend = msg.getData().getParcelable(FriendItem.class.getSimpleName());
                    // A lookup reply without a friend leaves the panel hidden, since searchFriend
                    // hid it before the request.
                    if (friend != null) {
                        fragment.showFriend(friend);
                    }
                    break;
                case 86:
                    fragment.showToast("已发送好友请求");
                    // Sets the same text and disabled state that a status of 4 would show, without
                    // another lookup.
                    fragment.addButton.setText("等待验证");
                    fragment.addButton.setEnabled(false);
                    break;
            }
        }
    }
}
