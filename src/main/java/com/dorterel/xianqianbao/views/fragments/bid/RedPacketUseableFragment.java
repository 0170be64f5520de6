/*
 * Lists the red packets that can be used on one bid and returns the user's choice to the previous
 * screen through EventBus. The bid type, bid number, current packet id and pay amount come from
 * the argument bundle, and all of them are sent with ServerApi.fetchBidRedPackets once the
 * activity exists. RedPacketHandler receives the reply and either fills the RedWalletAdapter or
 * shows the empty layout, and it shows a toast on failure. Tapping a row posts that RedPacketInfo
 * and the right navigation text posts an empty RedPacketInfo; both then pop the fragment.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.decoration.RecyclerViewLevelDividerItemDecoration;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.views.adapters.RedWalletAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RedWalletViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RedPacketUseableFragment extends BaseFragmentManager implements RedWalletViewHolder.RedPacketItemListener, Nav_Top.NavItemListener {
    /**
     * The keys are public so the caller that builds the argument bundle uses the same names
     * onCreate reads.
     */
    public final static String KEY_BID_TYPE = RedPacketUseableFragment.class.getSimpleName() + ".bidtype";
    public final static String KEY_BID_NO = RedPacketUseableFragment.class.getSimpleName() + ".bidno";
    public final static String KEY_PACKET_ID = RedPacketUseableFragment.class.getSimpleName() + ".PACKETID";
    public final static String KEY_PAY_AMOUNT = RedPacketUseableFragment.class.getSimpleName() + ".payamount";
    /**
     * Holds the last list delivered by what 66 and stays null until a reply carries one; the error
     * branch uses this to tell whether anything was ever loaded.
     */
    private List<RedPacketInfo> packets;
    private int bidType;
    private int bidNo;
    private String packetId;
    private double payAmount;
    private RedPacketHandler handler = new RedPacketHandler(this);
    private MultipleStatusView statusView;
    private RedWalletAdapter adapter;

    public static RedPacketUseableFragment newInstance(Bundle bundle) {
        RedPacketUseableFragment fragment = new RedPacketUseableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bidType = getArguments().getInt(RedPacketUseableFragment.KEY_BID_TYPE);
            bidNo = getArguments().getInt(RedPacketUseableFragment.KEY_BID_NO);
            packetId = getArguments().getString(RedPacketUseableFragment.KEY_PACKET_ID);
            payAmount = getArguments().getDouble(RedPacketUseableFragment.KEY_PAY_AMOUNT);
        }
        // getInt returns 0 for a missing key, so a bundle without a bid number, or with 0, throws
        // here.
        if (bidNo == 0) {
            throw new RuntimeException("RedPacketUseableFragment get data failed");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_redpacketuseable;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top nav = view.findViewById(R.id.nav_top);
        // The fragment handles the navigation bar itself: back pops the fragment, and the right
        // text posts the no-packet choice.
        nav.setOnNavItemClick(this);
        statusView = view.findViewById(R.id.statusView);

        RecyclerView rv = view.findViewById(R.id.rv_main);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.addItemDecoration(new RecyclerViewLevelDividerItemDecoration());
        rv.setHasFixedSize(true);
        adapter = new RedWalletAdapter();
        // Row taps come back to this fragment through onItemClick.
        adapter.setClickListener(this);
        rv.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (application.isNetworkConnected()) {
            showLoading(null);
            loadPackets();
        }
        else {
            showToast(getString(R.string.err_noNet));
            statusView.showEmpty();
        }
    }

    private void loadPackets() {
        // Only whether bidType equals 12 is sent, so every other bid type produces the same
        // request.
        ServerApi.fetchBidRedPackets(handler, bidType == 12, bidNo, packetId, payAmount, application.getUid(), application.getAccessToken());
    }

    @Override
    public void onBackClick() {
        popFragment();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onTVRightClick() {
        // 不使用红包
        RedPacketInfo defaultPacket = new RedPacketInfo();
        // The new RedPacketInfo carries only its constructor defaults, and subscribers receive it
        // in place of a listed packet.
        EventBus.getDefault().post(defaultPacket);
        popFragment();
    }

    @Override
    public void onNoticeClick() {
    }

    @Override
    public void onItemClick(RedPacketInfo redPacket) {
        // A null item is ignored and the fragment stays open.
        if (redPacket != null) {
            EventBus.getDefault().post(redPacket);
            popFragment();
        }
    }


    /**
     * Weak reference handler for RedPacketUseableFragment
     */
    private static class RedPacketHandler extends Handler {
        private WeakReference<RedPacketUseableFragment> fragmentRef;

        RedPacketHandler(RedPacketUseableFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RedPacketUseableFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            // The content layout is set for every reply before its case is handled, so each branch
            // below only switches to empty when there is nothing to show.
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                fragment.statusView.showContent();
            }
            fragment.hideLoading();
            switch (msg.what) {
                case 66:
                    fragment.packets = msg.getData().getParcelableArrayList(RedPacketInfo.class.getSimpleName());
                    if (fragment.packets != null && fragment.packets.size() > 0) {
                        // Each successful reply passes the whole list with the flag true; the
                        // screen has no paging, so every call uses the same flag.
                        fragment.adapter.updatePackets(fragment.packets, true);
                    }
                    else {
                        // A null or empty list shows the empty layout, and packets keeps that
                        // value for the error branch.
                        if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_EMPTY) {
                            fragment.statusView.showEmpty();
                        }
                    }
                    break;
                case 0:
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    // 请求失败且还没有数据时显示空状态
                    if (fragment.packets == null && fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_EMPTY) {
                        fragment.statusView.showEmpty();
                    }
                    break;
            }
        }
    }
}
