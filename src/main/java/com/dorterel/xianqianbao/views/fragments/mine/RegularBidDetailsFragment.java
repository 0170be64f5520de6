/*
 * Shows the details of one regular bid, named by the bid argument: total amount, earnings, days,
 * award, the list of purchases and the return schedule. A RegularBidDetailsPresenter pushes all of
 * these in through the RecoverView callbacks. The transfer state argument sets the bottom button's
 * label and whether it is enabled, and a later RegularBidDetailsBean event on EventBus switches
 * the button to the pending state. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, while the presenter is started in onResume and stopped in onPause.
 * Clicks open the transfer page, the contract web page or the bid detail page.
 */
package com.dorterel.xianqianbao.views.fragments.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsItemBean;
import com.dorterel.xianqianbao.contract.RecoverContract;
import com.dorterel.xianqianbao.presenter.RegularBidDetailsPresenter;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.adapters.RegularReturnAdapter;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.ItemRegularDetails;
import com.dorterel.xianqianbao.views.customviews.ItemView_Normal;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.dialog.RegularTipsDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegularBidDetailsFragment extends BaseFragmentManager implements View.OnClickListener, RecoverContract.RecoverView {

    private static final String TITLE_KEY = "RegularBidDetailsFragment.title";
    private static final String BID_KEY = "RegularBidDetailsFragment.bid";
    private static final String CAN_TRANS_KEY = "RegularBidDetailsFragment.iscanTrans";
    private static final String BID_TYPE_KEY = "BIDTYPE";
    private String bid;
    /**
     * Transfer state from the arguments: 2 allows a transfer, 3 means pending, and any other value
     * means not transferable (see initView).
     */
    private int transState;
    private TextView totalAmountView;
    private TextView earningView;
    private TextView dayView;
    private TextView awardView;
    private LinearLayout detailsContainer;
    private Button doneButton;
    private RecyclerView returnList;
    private RegularReturnAdapter returnAdapter;
    private RecoverContract.RecoverPresenter presenter;
    private String title;
    /**
     * Starts as TYPE_ZRZQ, but onCreate overwrites it from the arguments, where a missing value
     * reads as 0.
     */
    private int bidType = 1;
    public static final int TYPE_ZRZQ = 1;
    public static final int TYPE_WAITING = 2;

    public static RegularBidDetailsFragment newInstance(String title, String bid, int isCanTrans, int bidType) {
        Bundle arg = new Bundle();
        arg.putString(TITLE_KEY, title);
        arg.putString(BID_KEY, bid);
        arg.putInt(CAN_TRANS_KEY, isCanTrans);
        arg.putInt(BID_TYPE_KEY, bidType);
        RegularBidDetailsFragment fragment = new RegularBidDetailsFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(TITLE_KEY);
            bid = getArguments().getString(BID_KEY);
            transState = getArguments().getInt(CAN_TRANS_KEY);
            bidType = getArguments().getInt(BID_TYPE_KEY);
        }
        // bid is required, because the presenter and the click targets use it. A missing or empty
        // value fails at once with a RuntimeException, and so do absent arguments, since bid then
        // stays null.
        if (TextUtils.isEmpty(bid)) {
            throw new RuntimeException("RegularBidDetailsFragment bid can‘t null");
        }
        //注册订阅者
        EventBus.getDefault().register(this);
        // Registration lasts from onCreate to onDestroy, not just while resumed, so a transfer
        // event that arrives while the fragment is paused still updates the state.
        initPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with presenter.onDestroy in onPause, so the presenter runs only while the fragment
        // is resumed.
        presenter.onCreate();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销订阅者
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_regular_bid_details;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Nav_Top nav_top = (Nav_Top) view.findViewById(R.id.nav_top);
        nav_top.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onNoticeClick() {
                showNoticeDialog();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onTVRightClick() {

            }
        });
        ItemView_Normal item = (ItemView_Normal) view.findViewById(R.id.in_toDetails);
        item.setItemTitle(title);
        // For TYPE_ZRZQ the title row loses its right icon and is disabled.
        if (bidType == TYPE_ZRZQ) {
            item.setRightIcon(false, 0);
            item.setEnabled(false);
        }
        totalAmountView = (TextView) view.findViewById(R.id.tv_totalAmount);
        earningView = (TextView) view.findViewById(R.id.tv_earning);
        dayView = (TextView) view.findViewById(R.id.tv_day);
        awardView = (TextView) view.findViewById(R.id.tv_award);
        doneButton = (Button) view.findViewById(R.id.btn_Done);
        doneButton.setOnClickListener(this);
        // State 2 shows the transfer text and enables the button; state 3 shows the pending label,
        // disabled; any other value shows the not-transferable label, disabled.
        if (2 == transState) {
            doneButton.setText(R.string.regular_zrzq);
            doneButton.setEnabled(true);
        } else if (3 == transState) {
            doneButton.setText("待承接");
            doneButton.setEnabled(false);
        } else {
            doneButton.setText("不可转让");
            doneButton.setEnabled(false);
        }
        view.findViewById(R.id.in_see).setOnClickListener(this);
        detailsContainer = (LinearLayout) view.findViewById(R.id.ll_buyDetails);
        returnList = (RecyclerView) view.findViewById(R.id.rv_return);
        returnList.setLayoutManager(new LinearLayoutManager(returnList.getContext()));
        returnAdapter = new RegularReturnAdapter();
        returnList.setAdapter(returnAdapter);
        item.setOnClickListener(this);
    }

    private void openTransferPage() {
        Bundle arg = new Bundle();
        arg.putString("input_bid_title", title);
        arg.putString("input_bid_id", bid);
        // The target page receives the title and bid along with fixed page and activity-type
        // values, under the keys it reads.
        arg.putInt("input_activity_type", 2);
        Navigator.openMinePageFromActivity(activity, 13, arg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Done:
                openTransferPage();
                break;
            case R.id.in_see:
                // The contract page address carries the bid, the user id and the access token as
                // query parameters, built from the current session on each click.
                Navigator.openWebPage(activity, "https://app.finance.example/user/showContract?bid=" + bid
                        + "&uid=" + application.getUid() + "&at=" + application.getAccessToken());
                break;
            case R.id.in_toDetails:
                openDetails();
                break;
        }
    }

    private void openDetails() {
        Navigator.openDetailBidWithTitle(activity, title, bid, 11);
    }


    @Override
    public void initPresenter() {
        presenter = new RegularBidDetailsPresenter(this, bid);
    }

    @Override
    public void showTotalAmount(String totalAmount) {
        totalAmountView.setText(totalAmount);
    }

    @Override
    public void showDay(String days) {
        dayView.setText(days);
    }

    @Override
    public void showEarning(String earning) {
        earningView.setText(earning);
    }

    @Override
    public void showAward(String award) {
        awardView.setText(award);
    }

    @Override
    public void showBuyDetails(List<RegularBidDetailsItemBean> detailsItemBeans) {
        // A null or empty list leaves earlier rows in place; otherwise the container is cleared
        // and one ItemRegularDetails row is added for each item.
        if (detailsItemBeans != null && detailsItemBeans.size() > 0) {
            if (this.detailsContainer != null) {
                detailsContainer.removeAllViews();
            }
            int index = 1;
            for (RegularBidDetailsItemBean detailsItem : detailsItemBeans) {
                ItemRegularDetails itemRegularDetails = new ItemRegularDetails(getContext());
                // Every row but the last gets a bottom line: with three items, indexes 1 and 2
                // show a line and index 3 does not.
                boolean isShowBottomLine = index != detailsItemBeans.size();
                itemRegularDetails.setDetails(detailsItem.successTime, detailsItem.capital, isShowBottomLine);
                detailsContainer.addView(itemRegularDetails);
                index++;
            }
        }
    }

    @Override
    public void showReturns(List<RecoverInfoBean> returnList) {
        // The return list becomes visible with the first result, and the adapter's items are
        // replaced by the new list.
        this.returnList.setVisibility(View.VISIBLE);
        returnAdapter.replaceItems(returnList);
    }

    @Override
    public void showNoticeDialog() {
        RegularTipsDialog.create2(activity).show();
    }

    @Override
    public void showLoadingMessage(String message) {
        showLoading(message);
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    /**
     * POSTING delivers the event on the thread that posted it, with no thread switch.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTransBid(RegularBidDetailsBean detailsBean) {
        Logger.e("onTransBid");
        // transState changes at once, but the button update waits 100 ms on a Handler bound to the
        // posting thread's looper, so the event must be posted from a thread that has a Looper.
        transState = 3;
        new Handler().postDelayed(() -> {
            doneButton.setText("待承接");
            doneButton.setEnabled(false);
        }, 100);
    }
}
