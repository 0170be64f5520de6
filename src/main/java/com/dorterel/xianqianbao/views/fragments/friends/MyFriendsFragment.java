/*
 * Shows the user's friend list with pull-to-refresh, plus entries for adding and importing
 * friends. On first display a stored preference decides between offering the contact-import dialog
 * over an empty state, or starting an automatic refresh. Each refresh calls requestFriends, and
 * FriendsHandler takes the reply, ends the refresh and loading states, and fills the adapter or
 * shows the empty view. Either dialog button sets the preference, so later visits go straight to
 * the refresh.
 */
package com.dorterel.xianqianbao.views.fragments.friends;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.KeyboardUtils;
import com.dorterel.xianqianbao.models.FriendItem;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.adapters.FriendsAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.PtrClassicFooter;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 好友主页
 */

public class MyFriendsFragment extends BaseFragmentManager implements View.OnClickListener {
    private PtrClassicFrameLayout ptrLayout;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private FriendsAdapter adapter;
    private Nav_Top navTop;
    /**
     * Created when the fragment is constructed, so replies run on that thread's looper; it holds
     * the fragment weakly.
     */
    private FriendsHandler handler = new FriendsHandler(this);
    /**
     * Last list received from the server, replaced on each successful reply and possibly null.
     */
    private ArrayList<FriendItem> friends;

    public static MyFriendsFragment newInstance() {
        return new MyFriendsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_friends;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //判断是否需要弹出导入好友的对话框
        boolean isNeed2Import = PreferencesManager.getInstance().getFriend();
        if (!isNeed2Import) {
            showImportDialog();
            statusView.showEmpty();
        } else {
            //自动下拉刷新 - 带延迟
            ptrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrLayout.autoRefresh();
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the page resumes.
        KeyboardUtils.hideKeyboard(activity);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        navTop = (Nav_Top) root.findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }
            @Override
            public void onTVRightClick() {

            }
            @Override
            public void onTitleClick() {

            }
            @Override
            public void onNoticeClick() {
                openMessages();
            }
        });

        statusView = (MultipleStatusView) root.findViewById(R.id.statusView);
        ptrLayout = (PtrClassicFrameLayout) root.findViewById(R.id.ptr_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_main);

        // Only pull-down refresh is enabled, although initPtr also attaches a footer.
        ptrLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        initRecycler();
        initPtr();

        root.findViewById(R.id.in_addFriends).setOnClickListener(this);
        root.findViewById(R.id.in_inviteFriends).setOnClickListener(this);
    }

    private void initPtr() {
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The matching refreshComplete is called by FriendsHandler on every reply.
                requestFriends();
            }
        });
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        ptrLayout.setHeaderView(header);
        // Header and footer are both views and UI handlers, so each is registered twice to receive
        // pull-state callbacks.
        ptrLayout.addPtrUIHandler(header);
        PtrClassicFooter footer = new PtrClassicFooter(getContext());
        ptrLayout.setFooterView(footer);
        ptrLayout.addPtrUIHandler(footer);
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Declares that item changes do not alter the recycler's own size.
        recyclerView.setHasFixedSize(true);
        adapter = new FriendsAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void requestFriends() {
        ServerApi.fetchFriendRelationList(handler, application.getUid(), application.getAccessToken());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in_addFriends:        //添加新好友
                addFragment(AddFriendFragment.newInstance());
                break;
            case R.id.in_inviteFriends:     //通讯录导入
                addFragment(AddressImportFragment.newInstance());
                break;
        }
    }

    /** 打开消息页面 */
    private void openMessages() {
        // Clears the badge and resets the stored count before opening the messages page.
        navTop.setNoticeCount(null);
        PreferencesManager.getInstance().setFriendsSmsCount(0);
        addFragment(FriendsMsgFragment.newInstance());
    }

    /** 导入好友的弹窗提醒 */
    private void showImportDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_TRADITIONAL).create();
        dialog.show();
        // Content is set after show, and the button lookups below depend on it being set.
        dialog.setContentView(R.layout.dialog_import_friend);
        // Outside taps do not close it, but the back key still can, and that path leaves the
        // preference unset so the dialog returns on the next visit.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.PopupAnimation);
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.notice_btn_OK: //去导入
                        dialog.dismiss();
                        addFragment(AddressImportFragment.newInstance());
                        // Both buttons set the preference, so the next visit auto-refreshes
                        // instead of showing this dialog.
                        PreferencesManager.getInstance().setFriend(true);
                        break;
                    case R.id.btn_Left: //取消
                        dialog.dismiss();
                        PreferencesManager.getInstance().setFriend(true);
                        break;
                }
            }
        };
        Button btnOk = (Button) dialog.findViewById(R.id.notice_btn_OK);
        btnOk.setOnClickListener(listener);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_Left);
        btnCancel.setOnClickListener(listener);
    }

    private static class FriendsHandler extends Handler {
        private WeakReference<MyFriendsFragment> fragmentRef;
        FriendsHandler(MyFriendsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            final MyFriendsFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) return;
            // Any reply, errors included, switches to the content view, then ends loading and the
            // refresh animation before the message type is handled.
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) fragment.statusView.showContent();
            fragment.hideLoading();
            fragment.ptrLayout.refreshComplete();
            switch (msg.what) {
                case 0:
                    // Shows the server's message text carried in the bundle.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 84:
                    fragment.friends = msg.getData().getParcelableArrayList(FriendItem.class.getSimpleName());
                    // A null or empty list shows the empty view and leaves the adapter's previous
                    // items untouched.
                    if (fragment.friends == null || fragment.friends.size() == 0) {
                        fragment.statusView.showEmpty();
                    } else {
                        fragment.adapter.setFriends(fragment.friends);
                    }
                    break;
            }
        }
    }
}
