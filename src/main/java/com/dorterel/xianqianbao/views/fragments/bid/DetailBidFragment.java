/*
 * Shows one bid's detail screen and lets the user pick an amount and go on to payment. Each resume
 * starts a pull-to-refresh, which clears the input and sends a detail request and a balance
 * request through ServerApi. FragmentHandler receives both replies, stores them in bidInfo and
 * tenderBefore, and redraws the related views. The amount field and the seek bar drive each other:
 * the field caps its value against tenderBefore and bidInfo and moves the bar, while user drags on
 * the bar write back into the field. The buy button checks the amount against both loaded objects
 * and, if it passes, opens BidPayFragment; a timed bid first runs a one-second countdown that
 * blocks buying.
 */
package com.dorterel.xianqianbao.views.fragments.bid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.util.log.Logger;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.api.ServerApi;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.helper.ViewUtils;
import com.dorterel.xianqianbao.models.BidInfo;
import com.dorterel.xianqianbao.models.TenderBefore;
import com.dorterel.xianqianbao.utils.Navigator;
import com.dorterel.xianqianbao.views.base.BaseFragmentManager;
import com.dorterel.xianqianbao.views.customviews.ItemView_Normal;
import com.dorterel.xianqianbao.views.customviews.Nav_Top;
import com.dorterel.xianqianbao.views.customviews.NumberProgressView;
import com.dorterel.xianqianbao.views.customviews.PtrClassicHeader;
import com.dorterel.xianqianbao.views.customviews.TranslucentPullableScroll.TranslucentPullableScrollView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * 竞购详情
 */
public class DetailBidFragment extends BaseFragmentManager implements View.OnClickListener {
    /**
     * Argument keys read in onCreate; BID_TYPE_KEY is also forwarded to the payment screen.
     */
    public static final String BID_ID_KEY = "input_bid_id";
    public static final String TITLE_KEY = "input_title";
    public static final String BID_TYPE_KEY = "input_bid_type";
    public static final String TAG = "DetailBidFragment";

    /**
     * Balance reply from the server (what 39), null until it arrives; the buy path and the first
     * input cap both check for null.
     */
    private TenderBefore tenderBefore;
    private String bidId, title, bidPassword;
    /**
     * Bid detail reply (what 29), null until it arrives; profit, caps, the seek bar range and
     * openUrl for bidType 12 all depend on it.
     */
    private BidInfo bidInfo;
    /**
     * Receives ServerApi replies and also runs countdownRunnable, so clearing it in onDestroy
     * stops both.
     */
    private FragmentHandler handler = new FragmentHandler(this);
    private PtrClassicFrameLayout refreshLayout;
    private TranslucentPullableScrollView scrollView;
    private ItemView_Normal tenderNumView;
    private ImageView birdIcon;
    private TextView birdHintView, profitView, balanceView;
    private TextView remainingView, rateView, timeView, dateHintView, amountView;
    private TextView startMoneyView, endMoneyView;
    private AppCompatEditText amountEdit;
    private AppCompatSeekBar moneySeekBar;
    private NumberProgressView progressView;
    private Button buyButton;
    /**
     * Read from arguments; the value 12 switches request flags, URLs and query parameters
     * throughout the class.
     */
    private int bidType;
    /**
     * Milliseconds left until a timed bid opens, set by startCountdown from bidInfo times and
     * decremented by countdownRunnable; onBuyClick refuses to proceed while it is above zero.
     */
    private long countdownMillis;

    /**
     * The bundle must hold BID_ID_KEY, or onCreate throws.
     */
    public static DetailBidFragment newInstance(Bundle bundle) {
        DetailBidFragment fragment = new DetailBidFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bidId = getArguments().getString(BID_ID_KEY);
            title = getArguments().getString(TITLE_KEY);
            bidType = getArguments().getInt(BID_TYPE_KEY, 0);
            bidPassword = "";
        }

        // A missing bid id is fatal because every request and URL uses it; bidPassword is only
        // ever set to an empty string in this class and is passed unchanged to the payment screen.
        if (bidId == null) {
            throw new RuntimeException("bid not null");
        }

        // Resizes the window when the keyboard opens and keeps the keyboard closed when the screen
        // is entered.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_bid;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        Nav_Top navTop = (Nav_Top) root.findViewById(R.id.nav_top);
        navTop.setOnNavItemClick(new Nav_Top.NavItemListener() {
            @Override
            public void onBackClick() {
                popFragment();
            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onNoticeClick() {

            }

            @Override
            public void onTVRightClick() {

            }
        });
        navTop.setNavTitle(title);
        scrollView = (TranslucentPullableScrollView) root.findViewById(R.id.ns_scroll);
        tenderNumView = (ItemView_Normal) root.findViewById(R.id.in_TenderNum);
        birdIcon = (ImageView) root.findViewById(R.id.iv_bird);
        birdHintView = (TextView) root.findViewById(R.id.tv_bird_hint);
        remainingView = (TextView) root.findViewById(R.id.tv_sykt);
        rateView = (TextView) root.findViewById(R.id.tv_rate);
        timeView = (TextView) root.findViewById(R.id.tv_time);
        dateHintView = (TextView) root.findViewById(R.id.tv_dateHint);
        amountView = (TextView) root.findViewById(R.id.tv_amount);
        profitView = (TextView) root.findViewById(R.id.tv_amount_cal);
        balanceView = (TextView) root.findViewById(R.id.tv_canUse);

        startMoneyView = (TextView) root.findViewById(R.id.tv_start_money);
        endMoneyView = (TextView) root.findViewById(R.id.tv_end_money);
        amountEdit = (AppCompatEditText) root.findViewById(R.id.et_Amount);
        moneySeekBar = (AppCompatSeekBar) root.findViewById(R.id.seekBar_money);

        progressView = (NumberProgressView) root.findViewById(R.id.pb_Progress);
        buyButton = (Button) root.findViewById(R.id.btn_buy);
        refreshLayout = (PtrClassicFrameLayout) root.findViewById(R.id.ptr_layout);
        // setupRefresh reads refreshLayout and scrollView, so both must be assigned before this
        // call.
        setupRefresh();

        root.findViewById(R.id.in_security).setOnClickListener(this);
        root.findViewById(R.id.in_projectInfo).setOnClickListener(this);
        buyButton.setOnClickListener(this);
        tenderNumView.setOnClickListener(this);

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each edit updates the label and profit, then clamps the value; a clamp calls
                // setText, which re-enters this watcher with the capped text, and because that no
                // longer exceeds the cap the second pass only updates profit and the seek bar.
                final String txt = amountEdit.getText().toString();
                watchAmountInput();
                String money = "";
                //投资金额
                if (TextUtils.isEmpty(txt)) {
                    showProfit("");
                } else {
                    ViewUtils.limitDecimalPlaces(s);
                    money = txt;
                    showProfit(amountEdit.getText().toString());
                    double moneyDuble;
                    try {
                        // Text that is not a number, such as a lone dot, stops here; profit
                        // already shows zero because calculateProfit hits the same parse failure.
                        moneyDuble = Double.valueOf(txt);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Caps apply in order: tenderBefore.tenderAmount first, then a non-zero
                    // bidInfo.tenderMaxAmount, and when that max is zero the remaining
                    // borrowAmount minus borrowedAmount. Example: tenderAmount 500 and a typed 800
                    // put 500 in the field with the cursor at its end.
                    if (tenderBefore != null && moneyDuble > tenderBefore.tenderAmount) {
                        money = CommonUtils.formatDoubleOptional(tenderBefore.tenderAmount);
                        amountEdit.setText(money);
                        amountEdit.setSelection(money.length());
                    } else if (bidInfo != null
                            && 0d != bidInfo.tenderMaxAmount
                            && moneyDuble > bidInfo.tenderMaxAmount) {
                        money = CommonUtils.formatDoubleOptional(bidInfo.tenderMaxAmount);
                        amountEdit.setText(money);
                        amountEdit.setSelection(money.length());
                    } else if (bidInfo != null
                            && 0d == bidInfo.tenderMaxAmount
                            && moneyDuble > CommonUtils.subtract2(Double.valueOf(bidInfo.borrowAmount), Double.valueOf(bidInfo.borrowedAmount))) {
                        money = CommonUtils.formatDoubleOptional(CommonUtils.subtract2(Double.valueOf(bidInfo.borrowAmount), Double.valueOf(bidInfo.borrowedAmount)));
                        amountEdit.setText(money);
                        amountEdit.setSelection(money.length());
                    }

                    // Moves the bar to match the field: with tenderMinAmount 100, typing 50 or 100
                    // sets progress 0 and typing 300 sets 300; the int cast drops any fractional
                    // part.
                    if (bidInfo != null) {
                        int bmore = (int) Float.parseFloat(money);
                        //项目最小起投金额
                        if (bidInfo.tenderMinAmount >= bmore) {
                            moneySeekBar.setProgress(0);
                        } else {
                            moneySeekBar.setProgress(bmore);
                        }
                    }
                }
            }
        });

        moneySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write back; setProgress calls from the text watcher and
                // refreshData arrive with fromUser false, which keeps the two listeners from
                // looping.
                if (!fromUser) return;
                final String money;
                // Progress 0 or 1 takes the text of startMoneyView, which bindBidInfo fills with
                // the minimum amount.
                if (progress == 0 || progress ==1) {
                    money = String.valueOf(startMoneyView.getText());
                } else {
                    money = String.valueOf(progress);
                }
                // The write runs 100 ms later and then passes through the text watcher, which
                // clamps it and sets the progress again without fromUser.
                amountEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        amountEdit.setText(money);
                    }
                }, 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        showProfit("");
    }

    //改变投资按钮的文案
    @SuppressLint("SetTextI18n")
    private void watchAmountInput() {
        // Each call builds a separate one-item stream from the current text and sets the button
        // label on the main thread: the confirm text with the amount appended, or the default
        // label when the field is empty.
        Observable.just(amountEdit.getText())
                .debounce(500l, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(editable -> {
                    if (!buyButton.isEnabled()) return; // a sold-out bid keeps its label
                    if (TextUtils.isEmpty(editable)) {
                        buyButton.setText("立即投资");
                    } else {
                        buyButton.setText("确认投资" + String.valueOf(editable) + "元");
                    }
                });
    }

    /**
     * Shows the string from calculateProfit, passing the index of its trailing unit character to
     * applyColorSpan.
     */
    private void showProfit(String s) {
        String profit = calculateProfit(s);
        profitView.setText(CommonUtils.applyColorSpan(profit, profit.length() - 1, getResources().getColor(R.color.color_020202)));
    }

    private void setupRefresh() {
        PtrClassicHeader header = new PtrClassicHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks scrollView instead of the content view, so a pull only starts a refresh
                // when the scroll view cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each refresh sends two requests, and FragmentHandler calls refreshComplete on
                // each reply.
                refreshData();
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the detail and the balance and clears the entered amount.
        scheduleAutoRefresh();
    }

    private void scheduleAutoRefresh() {
        // autoRefresh runs 100 ms later through refreshLayout's message queue rather than during
        // onResume itself.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                onBuyClick();
                break;
            case R.id.in_projectInfo:
                // bidType 12 uses a different detail page, and openUrl also builds a different
                // query for it.
                if (bidType == 12) {
                    openUrl("https://app.lender.example/bid/newProductDetailAp");
                } else {
                    // 投资明细
                    openUrl("https://app.lender.example/bid/newProductDetail");
                }

                break;
            case R.id.in_security:
                // 安全保障
                openUrl("https://static.lender.example/ItemDetails/PlatSecApp.html");
                break;
            case R.id.in_TenderNum:
                // 查看全部投资记录
                addFragment(ListInvestmentFragment.newInstance(bidId, bidType == 12));
                break;
        }
    }

    private void refreshData() {
        // Clearing the field runs the text watcher with empty text, which resets the profit and
        // the button label before new data arrives.
        amountEdit.setText("");
        moneySeekBar.setProgress(0);
        // 刷新标的详情和用户余额
        if (bidType == 12) {
            // bidType sets the boolean flag of the detail request and whether bidId goes in the
            // second or third argument of the balance request; the other argument is null.
            ServerApi.fetchBidDetail(handler, bidId, application.getAccessToken(), true);
            ServerApi.fetchUserBalance(handler, null, bidId, application.getUid(), application.getSid(), application.getAccessToken());
        } else {
            ServerApi.fetchBidDetail(handler, bidId, application.getAccessToken(), false);
            ServerApi.fetchUserBalance(handler, bidId, null, application.getUid(), application.getSid(), application.getAccessToken());
        }
    }

    private String calculateProfit(String moneyString){
        // Profit is bidProfitAmount times the amount, divided by borrowAmount. Example:
        // bidProfitAmount 1200, borrowAmount 100000 and an amount of 5000 give 60, formatted with
        // two decimals and the unit appended. Missing data, empty text and any parse or arithmetic
        // failure return the zero string.
        if (bidInfo == null || TextUtils.isEmpty(moneyString)) return "0.00元";
        try {
            return CommonUtils.formatPlain2Decimals(CommonUtils.divide2(CommonUtils.multiply2(Double.valueOf(bidInfo.bidProfitAmount), Double.valueOf(Double.parseDouble(moneyString))), Double.valueOf(bidInfo.borrowAmount)))+"元";
        } catch (ArithmeticException | NumberFormatException e) {
            return "0.00元";
        }
    }

    private void openUrl(String url) {
        // For bidType 12 the query carries bidInfo.bid as apId, so nothing opens until the detail
        // has loaded; otherwise it carries bidId as bid. Both add the access token and uid from
        // application.
        if (bidType == 12) {
            if (null == bidInfo) return;
            Navigator.openWebPage(activity, url + "?apId=" + bidInfo.bid + "&at=" + application.getAccessToken() + "&uid=" + application.getUid());
        } else {
            Navigator.openWebPage(activity, url + "?bid=" + bidId + "&at=" + application.getAccessToken() + "&uid=" + application.getUid());
        }
    }

    private void onBuyClick() {
        // checkLogin returning false ends the purchase here.
        if (!checkLogin()) {
            return;
        }
        // 定时标尚未到开标时间
        if (countdownMillis > 0) {
            showToast(getString(R.string.bid_detail_buy_tips_time));
        } else {
            // Both replies must have arrived, or the click does nothing.
            if (tenderBefore == null) return;
            if (bidInfo == null) return;
            // A rookie bid can only be bought when tenderBefore.isRookieCanBuy() allows it.
            if (bidInfo.isRookie && !tenderBefore.isRookieCanBuy()) {
                showToast(getString(R.string.bid_tips_noBird));
            } else {
                String buyMoneyS = amountEdit.getText().toString();
                if (TextUtils.isEmpty(buyMoneyS)) {
                    showToast("请输入购买金额");
                    return;
                }
                double buyMoney;
                try {
                    buyMoney = Double.valueOf(buyMoneyS);
                } catch (NumberFormatException e) {
                    showToast("请输入购买金额");
                    return;
                }
                // Checks run in order and the first match wins. When tenderBefore.tenderAmount is
                // below tenderMinAmount, the minimum is skipped: tenderAmount 50, minimum 100 and
                // amount 50 pass the first two checks and go to payment, while tenderAmount 500
                // with amount 50 is rejected as below the minimum.
                if (buyMoney > tenderBefore.tenderAmount) {
                    showToast("购买金额不能大于剩余可投金额");
                } else if (0d != bidInfo.tenderMaxAmount && buyMoney > bidInfo.tenderMaxAmount) {
                    showToast("购买金额不能大于最大可投金额");
                } else if (tenderBefore.tenderAmount < bidInfo.tenderMinAmount) {
                    goToPay(tenderBefore, buyMoney);
                } else if (buyMoney < bidInfo.tenderMinAmount) {
                    showToast("购买金额不能低于" + bidInfo.tenderMinAmount + "元的最低购买金额");
                } else {
                    goToPay(tenderBefore, buyMoney);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 2 repeats the buy click, so every purchase check runs
        // again.
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            buyButton.callOnClick();
        }
    }

    /**
     * Packs the bid, title, type, per-user limits, amount, password and tenderBefore into a bundle
     * and pushes BidPayFragment; bidInfo must be loaded because its bid number and limits are
     * sent.
     */
    private void goToPay(TenderBefore tenderInfo, double payAmount) {
        if (bidInfo == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("input_bid_no", bidInfo.bid);
        bundle.putString("input_bid_asswt_packet", bidId);
        bundle.putString("input_title", title);
        bundle.putInt(BID_TYPE_KEY, bidType);
        //项目最大可投金额
        bundle.putDouble("input_max_buy", bidInfo.tenderMaxAmount);
        //项目最小起投金额
        bundle.putDouble("input_min_buy", bidInfo.tenderMinAmount);
        bundle.putDouble("payAmount", payAmount);
        bundle.putString("input_bid_psd", bidPassword);
        bundle.putParcelable("input_tender_info", tenderInfo);
        addFragment(BidPayFragment.newInstance(bundle));
    }

    @SuppressLint("SetTextI18n")
    private void bindBidInfo(BidInfo bidInfo) {
        if (bidInfo == null) return;
        // The button starts disabled and is enabled only for status 1 with money left;
        // watchAmountInput skips a disabled button, so the sold-out label stays.
        buyButton.setEnabled(false);
        switch (bidInfo.getStatusType()) {
            case 1:
                if (0d == CommonUtils.subtract2(Double.valueOf(bidInfo.borrowAmount), Double.valueOf(bidInfo.borrowedAmount))) {
                    showSoldOut();
                } else {
                    buyButton.setEnabled(true);
                    // A timed bid shows a countdown instead of the default label; startCountdown
                    // reads the field, which the handler has already set to this same object.
                    if (bidInfo.isTimingBid()) {
                        startCountdown();
                    } else {
                        buyButton.setText("立即投资");
                    }
                }
                break;

            case 2:
            case 3:
            case 4:
                showSoldOut();
                break;

            default:
                break;
        }

        // 年化收益率:
        String originRateText = CommonUtils.formatDoubleSmart(bidInfo.borrowAnnualYield);
        // index marks where the decimal part starts, or the end of the text if there is none, and
        // goes to applyAbsoluteSizeSpan with size 30; for a yield formatted as 8.5 it is 1.
        int index = originRateText.length();

        int point = originRateText.indexOf(".");
        if (point != -1) {
            index = point;
        }

        String rateText;
        // 加息利率
        if (0d != bidInfo.awardAmonut) {
            // 加息利率
            rateText = originRateText + "+" + CommonUtils.formatDoubleSmart(bidInfo.awardAmonut * 100);
        } else {
            rateText = originRateText;
        }
        // awardAmonut is multiplied by 100 before formatting while borrowAnnualYield is not, and a
        // single percent sign follows the whole text, giving the form yield+bonus%.
        rateText += "%";
        rateView.setText(CommonUtils.applyAbsoluteSizeSpan(rateText, index, 30));
        tenderNumView.setItemSubTitle(String.valueOf(bidInfo.bidTenderNum) + "人");

        amountView.setText(CommonUtils.formatWanValue(Double.valueOf(bidInfo.borrowAmount)));
        // The remaining amount fills the remaining label and endMoneyView, and its int truncation
        // is the seek bar maximum.
        double remainMoney = bidInfo.borrowAmount - bidInfo.borrowedAmount;
        String money = CommonUtils.format2Decimals(remainMoney);
        remainingView.setText(money);
        moneySeekBar.setMax((int) (bidInfo.borrowAmount - bidInfo.borrowedAmount));

        // 标的期限
        if (bidInfo.monthDay > 31) {
            // A monthDay above 31 is shown as is; otherwise borroePeriod is shown, and
            // getPeriodTimeUnit supplies the unit text.
            timeView.setText(String.valueOf(bidInfo.monthDay));
        } else {
            timeView.setText(String.valueOf(bidInfo.borroePeriod));
        }

        dateHintView.setText(String.format(getResources().getString(R.string.item_project_qxFormat), bidInfo.getPeriodTimeUnit()));

        // 完成进度
        ViewUtils.animateProgress(progressView, (int) (bidInfo.borrowedCompletionRate * 100), 500);

        // 新手标图标和文字提示
        if (bidInfo.isRookie) {
            birdIcon.setVisibility(View.VISIBLE);
            birdHintView.setVisibility(View.VISIBLE);
        } else {
            birdIcon.setVisibility(View.GONE);
            birdHintView.setVisibility(View.GONE);
        }
        startMoneyView.setText(CommonUtils.formatDoubleOptional(bidInfo.tenderMinAmount));
        endMoneyView.setText(CommonUtils.formatDoubleOptional(bidInfo.borrowAmount - bidInfo.borrowedAmount));
        amountEdit.setHint(CommonUtils.formatDoubleOptional(bidInfo.tenderMinAmount)+"起投");
        // The profit preview starts at the minimum amount.
        showProfit(CommonUtils.formatDoubleOptional(bidInfo.tenderMinAmount));
        // 剩余金额不超过起投金额时锁定输入
        if (remainMoney <= bidInfo.tenderMinAmount) {
            // When the remaining amount is at or below the minimum, the field is forced to the
            // whole remaining amount and locked. The setText below runs the text watcher, which
            // shows the profit for that amount, and the bar is pinned to its maximum.
            startMoneyView.setText("0");
            showProfit("");
            amountEdit.setText(CommonUtils.format2Decimals(remainMoney));
            amountEdit.setEnabled(false);
            moneySeekBar.setProgress(moneySeekBar.getMax());
            moneySeekBar.setEnabled(false);
        }
    }

    private void bindBalance() {
        if (tenderBefore == null) return;
        // Formats tenderBefore.balance with two decimals into a string resource and colours the
        // span between index 5 and the last character.
        String balanceText = String.format(getString(R.string.detail_bid_yeFormat), CommonUtils.format2Decimals(tenderBefore.balance));
        balanceView.setText(CommonUtils.applyColorSpanRange(balanceText, 5, balanceText.length() - 1, getResources().getColor(R.color.color_FF2400)));
    }

    private void showSoldOut() {
        // Changes only the text; bindBidInfo has already left the button disabled.
        buyButton.setTextSize(18f);
        buyButton.setText("已售罄");
    }

    private void startCountdown() {
        if (bidInfo == null) return;
        // Both times come from bidInfo in this pattern, so the device clock plays no part.
        // Example: startTime 10:00:05 and nowTime 10:00:00 give 5000 ms. If parsing fails,
        // countdownMillis keeps its previous value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            final long startTime = sdf.parse(bidInfo.startTime).getTime();
            final long currTime = sdf.parse(bidInfo.nowTime).getTime();
            countdownMillis = startTime - currTime;

            Logger.e("startTime::"+ startTime + ", currTime:"+currTime + ", mCountdownTime:::" + countdownMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removing first keeps a single countdown chain when the bid is bound again on each
        // refresh; under one second the default label shows at once.
        handler.removeCallbacks(countdownRunnable);
        if (countdownMillis < 1000) {
            buyButton.setText("立即投资");
        } else {
            handler.post(countdownRunnable);
        }
    }

    private Runnable countdownRunnable = new Runnable() {

        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // Subtracts a second before drawing, so 5000 ms first shows 4000 and then ticks once a
            // second until it reaches zero and the default label returns.
            countdownMillis -= 1000;
            buyButton.setText(CommonUtils.formatDuration(countdownMillis) + "后开始投标");
            if (countdownMillis <= 0) {
                buyButton.setText("立即投资");
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive, and
     * drops messages once the fragment is no longer added.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<DetailBidFragment> fragmentRef;

        FragmentHandler(DetailBidFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DetailBidFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!fragment.isAdded()) return;
            // Every reply, errors included, hides loading and ends the pull-to-refresh, so
            // whichever of the two refresh requests answers first closes the header.
            fragment.hideLoading();
            fragment.refreshLayout.refreshComplete();
            switch (msg.what) {
                case 0:
                    // what 0 carries the server's error text under str_server_message.
                    fragment.showStatusToast(msg.getData().getString("str_server_message"), true);
                    break;
                case 29:
                    // Parcelables are keyed by the model class's simple name, and the field is set
                    // before binding so later methods read the new data.
                    fragment.bidInfo = msg.getData().getParcelable(BidInfo.class.getSimpleName());
                    fragment.bindBidInfo(fragment.bidInfo);
                    break;
                case 39:
                    fragment.tenderBefore = msg.getData().getParcelable(TenderBefore.class.getSimpleName());
                    fragment.bindBalance();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies and the countdown runnable so neither touches views after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
