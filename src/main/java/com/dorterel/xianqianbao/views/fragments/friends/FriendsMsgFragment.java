/*
 * Lists incoming friend requests and accepts one when its row reports an action. Once the activity
 * is created and the network is up, the request list is fetched. The row's accept callback stores
 * its position and calls ServerApi.acceptFriend. MsgHandler handles both replies on the same
 * handler: 95 fills the adapter or shows the empty state, and 96 marks the stored position read.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.models.FriendMsgItem;
import com.dorterel.xianqianbao.views.adapters.FriendsMsgAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.FriendsMsgViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;
import java.util.List;

public class FriendsMsgFragment extends BaseFragmentManager implements FriendsMsgViewHolder.OnFriendMsgActionListener {

    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private FriendsMsgAdapter adapter;
    /**
     * Adapter position of the request being accepted, read back when the 96 reply arrives. A
     * second accept before that reply overwrites it.
     */
    private int position;

    private MsgHandler handler = new MsgHandler(this);

    public static FriendsMsgFragment newInstance() {
        return new FriendsMsgFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no network, nothing is requested and the empty state is shown at once.
        if (application.isNetworkConnected()) {
            loadMessages();
        } else {
            showToast(getString(R.string.err_noNet));
            statusView.showEmpty();
        }
    }


    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new FriendsMsgAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadMessages() {
        showLoading(null);
        ServerApi.fetchAcceptFriendList(handler,
                application.getUid(),
                application.getAccessToken());
    }

    /**
     * Called by row view holders through the listener passed to the adapter in initRecycler.
     */
    @Override
    public void onFriendMsgAction(String friendRequestUserPhone, int position) {
        // 同意添加好友
        this.position = position;
        showLoading(null);
        ServerApi.acceptFriend(handler, friendRequestUserPhone,
                application.getUid(),
                application.getAccessToken());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing queued messages keeps a late reply from running against this fragment after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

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

        statusView = (MultipleStatusView) rootView.findViewById(R.id.statusView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_main);
        initRecycler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friends_msg;
    }

    /**
     * Holds the fragment weakly and ignores messages once the fragment is gone or detached.
     */
    private static class MsgHandler extends Handler {
        private WeakReference<FriendsMsgFragment> fragmentRef;

        MsgHandler(FriendsMsgFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendsMsgFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }

            // Any handled message first switches the status view back to content, so an earlier
            // empty state does not hide a later list.
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                fragment.statusView.showContent();
            }
            fragment.hideLoading();
            switch (msg.what) {
                // A 0 message shows the server text as a status toast.
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 95:
                    List<FriendMsgItem> messages = msg.getData().getParcelableArrayList(FriendMsgItem.class.getSimpleName());
                    // A missing list and an empty list both end in the empty state, and the
                    // adapter keeps whatever it held before.
                    if (messages == null) {
                        fragment.statusView.showEmpty();
                        return;
                    }
                    if (messages.size() == 0) {
                        fragment.statusView.showEmpty();
                        return;
                    }
                    fragment.adapter.setMessages(messages);
                    break;
                case 96:
                    fragment.showToast("成功");
                    // Only the row whose position was stored when the accept was sent is marked.
                    fragment.adapter.markRead(fragment.position);
                    break;
            }
        }
    }
}
