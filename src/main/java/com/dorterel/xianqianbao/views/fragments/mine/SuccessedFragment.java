/*
 * Shows the result screen after a purchase and chooses its buttons, tips and extra panels from the
 * action type passed in the arguments. onCreate reads the arguments, initView builds the
 * type-specific UI and inflates the red packet and recommendation stubs where needed, and
 * onActivityCreated starts server requests for the two action types that show those panels.
 * Replies come back through FragmentHandler, which chains the red packet reply into a rate hike
 * request, so rate hikes are appended after red packets. Each exit path posts an EventBusMsg or
 * opens another screen and then finishes the host activity.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.common.util.DateFormatter;
import com.dorterel.xianqianbao.common.util.StatusBarUtils;
import com.dorterel.xianqianbao.common.decoration.RecyclerViewItemDecoration;
import com.dorterel.xianqianbao.models.BidSuccess;
import com.dorterel.xianqianbao.models.EventBusMsg;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.adapters.RedPacketAdapter;
import com.dorterel.xianqianbao.views.adapters.SuccessItemAdapter;
import com.dorterel.xianqianbao.views.adapters.viewHolder.HomeItemViewHolder;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买后状态页面类
 */

public class SuccessedFragment extends BaseFragmentManager implements RedPacketAdapter.OnItemClickListener, HomeItemViewHolder.ItemClickListener {

    /**
     * Argument keys read in onCreate. Callers put the amount, bid ids and bid type into the Bundle
     * they pass to newInstance, and newInstance adds the action type itself.
     */
    public static final String ARG_ACTION_TYPE = "SuccessedFragment.actiontype";
    public static final String ARG_INPUT_AMOUNT = "SuccessedFragment.INPUT_AMOUNT";        // 传过来的购买金额
    public static final String ARG_BID = "SuccessedFragment.TAG_BID";
    public static final String ARG_AP_BID = "SuccessedFragment.TAG_apBID";
    public static final String ARG_BID_TYPE = "SuccessedFragment.TAG_BIDTYPE";             // 标种类

    /**
     * These values drive the switches in initView and in the done button. 0 is not among them and
     * is rejected in onCreate.
     */
    public static final int ACTION_LICAI = 1;                    // 去理财
    public static final int ACTION_BUY_AGAIN = 2;                // 继续购买
    public static final int ACTION_ACKNOWLEDGE = 3;              // 知道了
    public static final int ACTION_PENDING_ARRIVAL = 4;          // 资金待到账
    public static final int ACTION_BID_CONFIRM = 5;

    private int actionType;
    private double inputAmount;
    private int bidId;
    private String apBidId;
    private int bidType;

    /**
     * The panel view and both adapters are set only by initRedPacketView or initBidView, so they
     * stay null for action types that skip those stubs.
     */
    private View redPacketLayout;
    private Space spaceView;
    private RedPacketAdapter redPacketAdapter;
    private SuccessItemAdapter successItemAdapter;
    /**
     * Every ServerApi call here shares this handler, so all replies arrive in one handleMessage.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    /**
     * A null args gets a fresh Bundle, so the action type is always stored. Otherwise the caller's
     * Bundle is modified in place.
     */
    public static SuccessedFragment newInstance(int actionType, Bundle args) {
        SuccessedFragment fragment = new SuccessedFragment();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(ARG_ACTION_TYPE, actionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            actionType = getArguments().getInt(ARG_ACTION_TYPE, 0);
            inputAmount = getArguments().getDouble(ARG_INPUT_AMOUNT, 0.0);
            bidId = getArguments().getInt(ARG_BID, 0);
            apBidId = getArguments().getString(ARG_AP_BID);
            bidType = getArguments().getInt(ARG_BID_TYPE, 0);
        }
        // A zero here means the arguments were null or lacked ARG_ACTION_TYPE, and the fragment
        // fails at once rather than showing an unconfigured screen.
        if (actionType == 0) {
            throw new RuntimeException("SuccessedFragment get actiontype failed");
        }
        // Uses the same color that initView later applies to the nav bar background.
        StatusBarUtils.setColor(activity, getResources().getColor(R.color.color_ff4100), 0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {

        Nav_Top navTop = (Nav_Top) contentView.findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onTVRightClick() {
                // The right nav text closes the screen with a plain EventBusMsg, without the
                // isToList flag that goBackToList sets.
                EventBus.getDefault().post(new EventBusMsg());
                activity.finish();
            }

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onNoticeClick() {
            }
        });
        navTop.setNavRightTitleSize(16);
        navTop.setBackgroundColor(getResources().getColor(R.color.color_ff4100));
        TextView done = (TextView) contentView.findViewById(R.id.btn_Done);
        TextView tips = (TextView) contentView.findViewById(R.id.tv_tips);
        // Only ACTION_LICAI and ACTION_BUY_AGAIN inflate the red packet panel, and only
        // ACTION_BUY_AGAIN also inflates the recommendation list. The other types just change
        // texts and visibility.
        switch (actionType) {
            case ACTION_LICAI:
                navTop.setNavRightIconShow(false);
                done.setText("去理财");
                initRedPacketView(contentView);
                break;
            case ACTION_BUY_AGAIN:
                contentView.findViewById(R.id.ll_kh).setVisibility(View.VISIBLE);
                done.setText("继续购买");
                initRedPacketView(contentView);
                initBidView(contentView);
                break;
            case ACTION_ACKNOWLEDGE:
            case ACTION_BID_CONFIRM:
                done.setText("知道了");
                contentView.findViewById(R.id.ll_kh).setVisibility(View.VISIBLE);
                break;
            case ACTION_PENDING_ARRIVAL:
                tips.setVisibility(View.VISIBLE);
                tips.setText("预计将在T+1日后到账(节假日延后)");
                done.setText("继续购买");
                break;
            default:
                break;
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_ACKNOWLEDGE and ACTION_BID_CONFIRM finish without setting isToList, while
                // the other three types go through goBackToList.
                switch (actionType) {
                    case ACTION_LICAI:
                        goBackToList();
                        break;
                    case ACTION_BUY_AGAIN:
                        goBackToList();
                        break;
                    case ACTION_ACKNOWLEDGE:
                    case ACTION_BID_CONFIRM:
                        EventBus.getDefault().post(new EventBusMsg());
                        activity.finish();
                        break;
                    case ACTION_PENDING_ARRIVAL:
                        goBackToList();
                        break;
                    default:
                        break;
                }
            }
        });
        contentView.findViewById(R.id.tv_Phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.dialPhone(activity, getString(R.string.set_kfphone_num));
            }
        });
    }

    /**
     * 通知刷新list并退出该activity
     */
    private void goBackToList() {
        EventBusMsg eventBusMsg = new EventBusMsg();
        // Setting isToList distinguishes this message from the plain EventBusMsg posted by the
        // acknowledge path and the nav bar.
        eventBusMsg.isToList = true;
        EventBus.getDefault().post(eventBusMsg);
        activity.finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests start only for the two types whose initView created redPacketAdapter, which the
        // red packet and rate hike replies need.
        if (actionType == ACTION_LICAI) {
            showLoading(null);
            ServerApi.fetchRedCenter(handler, 2, 1, 6,
                    application.getUid(), application.getSid(), application.getAccessToken());
        }
        if (actionType == ACTION_BUY_AGAIN) {
            showLoading(null);
            ServerApi.fetchRedCenter(handler, 2, 1, 6,
                    application.getUid(), application.getSid(), application.getAccessToken());
            // Bid type 12 queries by the string apBidId with the flag true. Any other type sends
            // the numeric bidId as a string with the flag false.
            if (12 == bidType) {
                ServerApi.fetchAssetPackageBids(handler, apBidId, application.getUid(), application.getAccessToken(), true);
            } else {
                ServerApi.fetchAssetPackageBids(handler, String.valueOf(bidId), application.getUid(), application.getAccessToken(), false);
            }

        }
    }

    /**
     * 在红包显示界面中初始化加息计划的ViewPager
     */
    private void initRedPacketView(View contentView) {
        // Inflating replaces the ViewStub in the hierarchy, so this can run only once per content
        // view.
        View inflate = ((ViewStub) contentView.findViewById(R.id.vs_redPacket)).inflate();
        redPacketLayout = inflate.findViewById(R.id.ll_redPacket);
        inflate.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more link opens the red packet screen from the activity and then closes this
                // one.
                Navigator.openRedPacketFromActivity(activity);
                activity.finish();
            }
        });
        ViewPager viewPager = (ViewPager) inflate.findViewById(R.id.vp_redPacket);

        // spaceView is set only here, which is why showRedPackets touches it only for
        // ACTION_LICAI, a type that runs this method.
        spaceView = (Space) contentView.findViewById(R.id.sp_re);

        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp12));
        redPacketAdapter = new RedPacketAdapter();
        redPacketAdapter.setOnItemOnClickListener(this);
        viewPager.setAdapter(redPacketAdapter);
    }

    /**
     * 初始化推荐列表的RecyclerView
     */
    private void initBidView(View contentView) {

        View inflate = ((ViewStub) contentView.findViewById(R.id.vs_bid)).inflate();
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration(0, 10, 0, 10));
        recyclerView.setHasFixedSize(true);
        successItemAdapter = new SuccessItemAdapter(this);
        recyclerView.setAdapter(successItemAdapter);
        // Turns off nested scrolling, so the list does not dispatch nested scroll events to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

    }

    /**
     * Called by RedPacketAdapter when a packet is tapped. It leaves the same way as the done
     * button for the list types.
     */
    @Override
    public void onItemClick() {
        goBackToList();
    }


    /**
     * Holds the fragment weakly so queued replies do not keep a destroyed fragment alive. Messages
     * are dropped once the fragment is gone or no longer added.
     */
    private static class FragmentHandler extends Handler {

        private WeakReference<SuccessedFragment> fragmentRef;

        FragmentHandler(SuccessedFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SuccessedFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            // Loading is hidden on every message, including code 0 and unknown codes, even when
            // ACTION_BUY_AGAIN has started two requests.
            fragment.hideLoading();
            switch (msg.what) {
                case 0:
                    break;
                case 65:
                    // The rate hike request is chained only after the red packets are shown, so
                    // its items are appended to a list that replacePackets has already reset. The
                    // chain runs even when the red packet list was empty.
                    fragment.showRedPackets(msg.getData().getParcelableArrayList(RedPacketInfo.class.getSimpleName()));
                    ServerApi.fetchRateHikes(fragment.handler, fragment.application.getUid(), fragment.application.getAccessToken());
                    break;
                case 122:
                    // The rate hike reply is turned into red packet cards by showRateHikes.
                    fragment.showRateHikes(msg.getData().getParcelableArrayList(RateHikeBean.class.getSimpleName()));
                    break;
                case 118:
                    // Only sent after fetchAssetPackageBids, which happens just for ACTION_BUY_AGAIN,
                    // where successItemAdapter exists.
                    fragment.showBidList(msg.getData().getParcelableArrayList(BidSuccess.class.getSimpleName()));
                    break;

            }
        }
    }

    /**
     * 显示推荐的bid
     */
    private void showBidList(ArrayList<BidSuccess> recommendData) {
        // Replaces the whole recommendation list with the reply.
        successItemAdapter.replaceItems(recommendData);
    }

    /**
     * 服务器获取完红包数据后调用
     *
     * @param redData 红包集合
     */
    private void showRedPackets(List<RedPacketInfo> redData) {

        // A null or empty reply hides the panel and leaves the adapter untouched. A later rate
        // hike reply may make the panel visible again.
        if (redData == null || redData.size() == 0) {
            if (redPacketLayout != null) {
                redPacketLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (actionType == ACTION_LICAI) {
            spaceView.setVisibility(View.VISIBLE);
        }
        // Sorts by amount, highest first. For example, amounts 5, 20 and 10 become 20, 10 and 5,
        // and equal amounts compare as 0.
        Collections.sort(redData, new Comparator<RedPacketInfo>() {
            @Override
            public int compare(RedPacketInfo redPacketInfo, RedPacketInfo t1) {
                if (redPacketInfo.amount > t1.amount) {//降序排列
                    return -1;
                }
                return redPacketInfo.amount == t1.amount ? 0 : 1;
            }
        });
        redPacketAdapter.replacePackets(redData);
    }

    /**
     * Does nothing when the reply is empty or when the red packet panel was never inflated.
     */
    private void showRateHikes(ArrayList<RateHikeBean> rateHikes) {
        if (rateHikes == null || rateHikes.size() == 0) {
            return;
        }

        if (redPacketLayout != null) {
            // Re-shows the panel that showRedPackets may have hidden because there were no red
            // packets.
            if (redPacketLayout.getVisibility() != View.VISIBLE) {
                redPacketLayout.setVisibility(View.VISIBLE);
            }
            // Orders by interestRate, highest first. For example, rates 1.5, 3.0 and 2.0 become
            // 3.0, 2.0 and 1.5.
            Collections.sort(rateHikes, (rateHikeBean, t1) -> {
                //降序排列
                if (rateHikeBean.interestRate > t1.interestRate) {
                    return -1;
                }
                return rateHikeBean.interestRate == t1.interestRate ? 0 : 1;
            });
            // Each rate hike is copied into a RedPacketInfo so the same adapter can show it.
            // interestRate fills amount, and both deadlines are stored as strings.
            List<RedPacketInfo> redData = new ArrayList<>();
            for (RateHikeBean rateHike : rateHikes) {
                RedPacketInfo redPacketInfo = new RedPacketInfo();
                redPacketInfo.redPacketName = rateHike.title;
                redPacketInfo.minAmount = rateHike.minAmount;
                // The bean times are multiplied by 1000 before formatting. For example, 1500000000
                // becomes 1500000000000.
                redPacketInfo.getTime = DateFormatter.format(rateHike.getTime * 1000, "yyyy-MM-dd HH:mm:ss");
                redPacketInfo.pastDueTime = DateFormatter.format(rateHike.pastDueTime * 1000, "yyyy-MM-dd HH:mm:ss");
                redPacketInfo.minDeadline = String.valueOf(rateHike.minDeadline);
                redPacketInfo.activityName = String.valueOf(rateHike.maxDeadline);
                redPacketInfo.amount = rateHike.interestRate;
                redData.add(redPacketInfo);
            }
            // Appends after the red packets, which the 65 reply handler replaced first.
            redPacketAdapter.appendPackets(redData);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_success;
    }

    /**
     * Invoked from the recommendation list. Bid type 12 is forwarded as 12 and any other type as
     * 11, and then this screen closes.
     */
    @Override
    public void onItemClick(String bidId, String title, int bidType) {
        if (bidType == 12) {
            Navigator.openDetailBidWithTitle(activity, title, bidId, 12);
        } else {
            Navigator.openDetailBidWithTitle(activity, title, bidId, 11);
        }
        activity.finish();
    }

}
