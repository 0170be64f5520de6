/*
 * Reads the bid type, bid number, package id and pay amount from its arguments. Once the activity
 * exists, it asks the server for matching vouchers, or shows the empty state when there is no
 * network. The reply arrives as a Message on VoucherHandler, which fills the adapter or shows the
 * empty state. Choosing an item, or pressing the right nav button, posts a BidPayRateHikeBean on
 * the default EventBus and pops this fragment. Arguments must be set through newInstance before
 * onCreate; otherwise all four values keep their defaults.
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
import com.dorterel.xianqianbao.models.BidPayRateHikeBean;
import com.dorterel.xianqianbao.views.adapters.BidPayRateHikeAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.RedWalletViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.MultipleStatusView;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the rate hike vouchers usable for this payment; the chosen one, or an empty one for "none",
 * is posted to BidPayFragment. Counterpart of RedPacketUseableFragment.
 */
public class VoucherUseableFragment extends BaseFragmentManager implements RedWalletViewHolder.BidPayRateHikeItemListener, Nav_Top.NavItemListener {
    /**
     * Argument keys, prefixed with the class name. The Bundle passed to newInstance must use
     * exactly these keys.
     */
    public final static String KEY_BID_TYPE = VoucherUseableFragment.class.getSimpleName() + ".bidtype";
    public final static String KEY_BID_NO = VoucherUseableFragment.class.getSimpleName() + ".bidno";
    public final static String KEY_PACKET_ID = VoucherUseableFragment.class.getSimpleName() + ".PACKETID";
    public final static String KEY_PAY_AMOUNT = VoucherUseableFragment.class.getSimpleName() + ".payamount";
    /**
     * Stays null until reply 122 arrives. The failure branch relies on this to tell whether a list
     * has ever been shown.
     */
    private List<BidPayRateHikeBean> vouchers;
    private int bidType;
    private int bidNo;
    private String packetId;
    private double payAmount;
    /**
     * Created with the fragment itself; the handler holds it only weakly.
     */
    private VoucherHandler handler = new VoucherHandler(this);
    private MultipleStatusView statusView;
    private BidPayRateHikeAdapter adapter;

    public static VoucherUseableFragment newInstance(Bundle bundle) {
        VoucherUseableFragment fragment = new VoucherUseableFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bidType and bidNo stay 0, packetId stays null and payAmount stays
        // 0.0.
        if (getArguments() != null) {
            bidType = getArguments().getInt(KEY_BID_TYPE);
            bidNo = getArguments().getInt(KEY_BID_NO);
            packetId = getArguments().getString(KEY_PACKET_ID);
            payAmount = getArguments().getDouble(KEY_PAY_AMOUNT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voucher_useable;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top nav = view.findViewById(R.id.nav_top);
        nav.setOnNavItemClick(this);
        statusView = view.findViewById(R.id.statusView);

        RecyclerView rv = view.findViewById(R.id.rv_main);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.addItemDecoration(new RecyclerViewLevelDividerItemDecoration());
        // Tells RecyclerView that adapter changes never change its own size, so they do not
        // trigger a new layout of the list view itself.
        rv.setHasFixedSize(true);
        adapter = new BidPayRateHikeAdapter();
        // Row taps come back to onItemClick on this fragment.
        adapter.setClickListener(this);
        rv.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after initView has created statusView and the adapter, both of
        // which the handler uses.
        if (application.isNetworkConnected()) {
            showLoading(null);
            loadVouchers();
        } else {
            showToast(getString(R.string.err_noNet));
            // Without a network, only a toast and the empty state are shown; nothing here retries
            // later.
            statusView.showEmpty();
        }
    }

    /**
     * The request carries the handler, so the reply is delivered as a message to VoucherHandler.
     * The uid and token come from application.
     */
    private void loadVouchers() {
        // Only bidType 12 (asset package) asks by package id; any other type by bid number.
        ServerApi.fetchBidRateHikes(handler, bidType == 12, bidNo, packetId, payAmount, application.getUid(), application.getAccessToken());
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
        // 不使用加息券: an empty voucher has no record id, which BidPayFragment takes as none.
        EventBus.getDefault().post(new BidPayRateHikeBean());
        popFragment();
    }

    @Override
    public void onNoticeClick() {
    }

    @Override
    public void onItemClick(BidPayRateHikeBean voucher) {
        // A null item is ignored and the fragment stays open.
        if (voucher != null) {
            EventBus.getDefault().post(voucher);
            popFragment();
        }
    }

    /**
     * Being static, the handler keeps no strong reference to the fragment, so a pending reply does
     * not hold it in memory. Replies are dropped once the fragment is collected or no longer
     * added.
     */
    private static class VoucherHandler extends Handler {
        private WeakReference<VoucherUseableFragment> fragmentRef;

        VoucherHandler(VoucherUseableFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VoucherUseableFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // Any reply first switches to the content view; the branches below may then switch to
            // the empty view.
            if (fragment.statusView.getViewStatus() != MultipleStatusView.STATUS_CONTENT) {
                fragment.statusView.showContent();
            }
            fragment.hideLoading();
            switch (msg.what) {
                case 122:
                    // Reply 122 carries the list under the bean's simple class name. A null or
                    // empty list shows the empty state instead of filling the adapter.
                    fragment.vouchers = msg.getData().getParcelableArrayList(BidPayRateHikeBean.class.getSimpleName());
                    if (fragment.vouchers != null && fragment.vouchers.size() > 0) {
                        fragment.adapter.setRates(fragment.vouchers, true);
                    } else {
                        fragment.statusView.showEmpty();
                    }
                    break;
                case 0:
                    // On failure, the server's message is shown. The empty state appears only if
                    // no list ever arrived, so a list already on screen stays visible.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    if (fragment.vouchers == null) {
                        fragment.statusView.showEmpty();
                    }
                    break;
            }
        }
    }
}
