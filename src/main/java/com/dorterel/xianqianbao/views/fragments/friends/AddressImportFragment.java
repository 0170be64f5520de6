/*
 * Reads the phone's contacts, uploads them, and shows the server's answer as a list sorted by
 * letter. importContacts first checks the network and the contacts permission. It then reads the
 * contacts on a single-thread executor and hands them to ServerApi.uploadMobileBook, which reports
 * back through ImportHandler. A what-88 reply that has items goes to sortFriends; that sort runs
 * on the same executor and posts what 1, which fills the adapter. A row's add action stores its
 * row in position, and reply 86 marks that row. The executor is made in onActivityCreated and shut
 * down in onDestroy, and every background result reaches the UI only through the handler.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

import android.Manifest;
import android.content.Context;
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
import com.dorterel.xianqianbao.utils.DeviceUtils;
import com.dorterel.xianqianbao.utils.PermissionUtils;
import com.dorterel.xianqianbao.views.adapters.AddressImportAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.AddressImportViewHolder;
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

/**
 * Imports the phone's contacts: they are uploaded (reply 88), and the server's answer says for
 * each one whether it can be added as a friend, invited, is a friend already or waits for
 * verification. The list is sorted by initial like the friend picker, with the same side bar.
 */
public class AddressImportFragment extends BaseFragmentManager implements AddressImportViewHolder.OnAddressActionListener {

    private RecyclerView recyclerView;
    private AddressImportAdapter adapter;
    private MultipleStatusView statusView;
    private FriendItemComparator sortComparator;
    /**
     * Made in onActivityCreated, so importContacts and sortFriends must not run before it. It runs
     * one task at a time in the order they were queued, so a contact read and a later sort never
     * overlap.
     */
    private ExecutorService executor = null;
    /**
     * Row of the most recent add request, marked pending when reply 86 arrives
     */
    private int position;

    /**
     * The fragment is held only weakly, so a late reply cannot keep a destroyed fragment alive.
     * Such a reply finds null and is dropped.
     */
    private ImportHandler handler = new ImportHandler(this);

    public static AddressImportFragment newInstance() {
        return new AddressImportFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_import;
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
        // Set before the first showEmpty, so the empty view's retry runs the import again, e.g.
        // after the contacts permission has been granted.
        statusView.setOnRetryClickListener(v -> importContacts());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The list's own size does not change with its content, so adapter updates do not trigger
        // a relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        adapter = new AddressImportAdapter(this);
        recyclerView.setAdapter(adapter);

        // Kept in a field because sortFriends uses it on the executor thread, not here.
        sortComparator = new FriendItemComparator();
        SideBar sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        sideBar.setTextView((TextView) rootView.findViewById(R.id.dialog));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter's first char to a row. For -1, no row has that letter:
                // touching Z with no Z rows leaves the list where it is.
                int position = adapter.findPositionByLetter(s.charAt(0));
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading contacts and sorting run on this single thread, in request order.
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newSingleThreadExecutor();
        importContacts();
    }

    private void importContacts() {
        // Each early exit swaps loading for the empty view, whose retry calls this method again.
        if (!application.isNetworkConnected()) {
            showToast(getString(R.string.err_noNet));
            statusView.showEmpty();
            return;
        }
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
            PermissionUtils.requestPermission(activity, Manifest.permission.READ_CONTACTS, "导入通讯录需要读取联系人权限");
            statusView.showEmpty();
            return;
        }
        showLoading(null);
        // The context, uid and token are read here on the main thread and captured. The background
        // task then never touches the fragment, and the application context does not tie it to the
        // activity.
        final Context context = activity.getApplicationContext();
        final String uid = application.getUid();
        final String token = application.getAccessToken();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<FriendItem> contacts = ContactUtils.loadContacts(context);
                // An empty phone book skips the upload. The bare what-88 message carries no list,
                // so the handler shows the empty view.
                if (contacts.isEmpty()) {
                    handler.sendEmptyMessage(88);
                } else {
                    // The handler is passed along, so the server's replies come back as messages
                    // to ImportHandler.handleMessage.
                    ServerApi.uploadMobileBook(handler, DeviceUtils.getDeviceId(), contacts, uid, token);
                }
            }
        });
    }

    /**
     * The adapter binds each row with its position as colorIndex, so that is the row to mark.
     */
    @Override
    public void onAddFriend(String mobile, int position) {
        // Only the latest tapped row is kept. If two adds are pending, reply 86 marks whichever
        // row this holds when it arrives.
        this.position = position;
        showLoading(null);
        ServerApi.followFriend(handler, mobile, application.getUid(), application.getAccessToken());
    }

    @Override
    public void onInvite() {
        addFragment(CodeShareFragment.newInstance());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending replies are dropped here. shutdown still lets a queued task finish, and a
        // message it sends later is stopped by the isAdded check in handleMessage.
        handler.removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdown();
        }
    }

    private static class ImportHandler extends Handler {
        private WeakReference<AddressImportFragment> fragmentRef;

        ImportHandler(AddressImportFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AddressImportFragment fragment = fragmentRef.get();
            // This also drops replies for a detached fragment, so views are never touched after
            // onDestroy.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Loading stays up for a non-empty what-88 reply until the sorted list comes back as
            // what 1.
            switch (msg.what) {
                case 0:
                    fragment.hideLoading();
                    // A what-0 reply carries the server's text under str_server_message, shown as
                    // a status toast.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 88:
                    List<FriendItem> items = msg.getData().getParcelableArrayList(FriendItem.class.getSimpleName());
                    // A message sent with no data yields an empty Bundle, so the lookup returns
                    // null. That happens for the empty phone book, and a server list of size 0
                    // ends the same way.
                    if (items == null || items.size() == 0) {
                        fragment.hideLoading();
                        fragment.statusView.showEmpty();
                        return;
                    }
                    fragment.sortFriends(items);
                    break;
                case 1:
                    fragment.hideLoading();
                    // The view switches to content only once. A later what 1 just replaces the
                    // adapter's list.
                    if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                        fragment.statusView.showContent();
                    }
                    ArrayList<FriendItem> sortedFriends = msg.getData().getParcelableArrayList(FriendItem.class.getSimpleName());
                    fragment.adapter.setFriends(sortedFriends);
                    break;
                case 86:
                    fragment.hideLoading();
                    fragment.showToast("已发送好友请求");
                    // Marks the row that onAddFriend stored.
                    fragment.adapter.markItemStatus(fragment.position);
                    break;
                default:
                    fragment.hideLoading();
                    break;
            }
        }
    }

    /**
     * Assigns sort letters and sorts on the executor thread, then posts the result back as what 1.
     */
    private void sortFriends(final List<FriendItem> friendItems) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This runs behind any earlier task on the single executor thread. Letters are
                // assigned before the sort, on the list that is then sorted in place.
                ArrayList<FriendItem> sortedFriends = ContactUtils.assignSortLetters(friendItems);
                Collections.sort(sortedFriends, sortComparator);

                // The list travels in a Bundle under FriendItem's simple class name, the same key
                // cases 88 and 1 read.
                Message message = handler.obtainMessage(1);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(FriendItem.class.getSimpleName(), sortedFriends);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }
}
