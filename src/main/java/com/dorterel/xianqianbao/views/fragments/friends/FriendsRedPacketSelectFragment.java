/*
 * Lets the user pick a friend as a red-packet recipient from an alphabetised list with a letter
 * sidebar. The friend list comes from ServerApi through SelectHandler as an 84 message. Those
 * items are sorted on a single background thread, using sort letters from ContactUtils and
 * FriendItemComparator, and come back to the same handler as a 1 message that fills the adapter.
 * Picking a friend posts it on the default EventBus and pops the fragment.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.ContactUtils;
import com.dorterel.xianqianbao.helper.FriendItemComparator;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.views.adapters.FriendsRedPacketSelectAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.FriendsRedPacketSelectViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.SideBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class FriendsRedPacketSelectFragment extends BaseFragmentManager implements FriendsRedPacketSelectViewHolder.OnFriendSelectListener {

    private RecyclerView recyclerView;
    private FriendsRedPacketSelectAdapter adapter;
    private MultipleStatusView statusView;
    private FriendItemComparator sortComparator;
    /**
     * A single-thread executor that runs the sorting. It is created in onActivityCreated and shut
     * down in onDestroy, so sortFriends depends on it being non-null.
     */
    private ExecutorService executor = null;

    private SelectHandler handler = new SelectHandler(this);

    public static FriendsRedPacketSelectFragment newInstance() {
        return new FriendsRedPacketSelectFragment();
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

        sortComparator = new FriendItemComparator();
        SideBar sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        sideBar.setTextView((TextView) rootView.findViewById(R.id.dialog));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up. An adapter result
                // of -1 means no friend has that letter, and the list does not scroll.
                int position = adapter.positionForLetter(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (application.isNetworkConnected()) {
            loadFriends();
        } else {
            showToast(getString(R.string.err_noNet));
            statusView.showEmpty();
        }
        // The executor is created after the fetch has been started, and is only made when none
        // exists yet.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a sort already queued finish, but no new work is accepted, and the field
        // is cleared.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new FriendsRedPacketSelectAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadFriends() {
        showLoading(null);
        ServerApi.fetchFriendRelationList(handler, application.getUid(),
                application.getAccessToken());
    }

    @Override
    public void onFriendSelected(FriendItem friend) {
        // The selected FriendItem goes to whatever is subscribed for that type on the default bus,
        // and then this screen is closed.
        EventBus.getDefault().post(friend);
        popFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friends_select_redpacket;
    }

    /**
     * Holds the fragment weakly and drops messages once it is gone or detached. Unlike the other
     * handlers here, loading is hidden per case, so it stays visible while the sort runs.
     */
    private static class SelectHandler extends Handler {
        private WeakReference<FriendsRedPacketSelectFragment> fragmentRef;

        SelectHandler(FriendsRedPacketSelectFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendsRedPacketSelectFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }

            switch (msg.what) {
                case 0:
                    fragment.hideLoading();
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 84:
                    List<FriendItem> items = msg.getData().getParcelableArrayList(FriendItem.class.getSimpleName());
                    // A missing or empty list ends loading and shows the empty state without
                    // starting a sort.
                    if (items == null || items.size() == 0) {
                        fragment.hideLoading();
                        fragment.statusView.showEmpty();
                        return;
                    }
                    // Loading stays shown here; the 1 message posted by the sort task hides it.
                    fragment.sortFriends(items);
                    break;
                case 1:
                    fragment.hideLoading();
                    // The sorted list travels in the Bundle under the same key as the 84 reply.
                    ArrayList<FriendItem> sortedFriends = msg.getData().getParcelableArrayList(FriendItem.class.getSimpleName());
                    fragment.adapter.setFriends(sortedFriends);
                    break;
            }
        }
    }

    /**
     * Assigns sort letters and sorts off the main thread, then sends the result back through the
     * handler as a 1 message, so the adapter is only updated on the handler's thread.
     */
    private void sortFriends(final List<FriendItem> friendItems) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The comparator runs on the list that assignSortLetters returns, so each item
                // must already have its letter when ordering is decided.
                ArrayList<FriendItem> sortedFriends = ContactUtils.assignSortLetters(friendItems);
                Collections.sort(sortedFriends, sortComparator);

                // Uses the handler field directly. Its weak reference and isAdded check drop the
                // result if the fragment is gone by the time the sort ends.
                Message message = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(FriendItem.class.getSimpleName(), sortedFriends);
                message.what = 1;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

}
