/*
 * Backs a bid detail screen. It loads bid info to decide whether tendering is enabled, loads the
 * account balance when the user is logged in, and computes expected profit for an entered amount.
 * loadBidInfo, run by onCreate, starts the two requests independently of each other. The bid
 * result is kept in bidInfo, which calculateProfit reads, so profit shows 0.00元 until bid info has
 * arrived. Every subscription goes into disposables, which onDestroy disposes, so any later
 * addition is disposed at once.
 */
package com.dorterel.xianqianbao.presenter;

import android.text.TextUtils;

import com.dorterel.xianqianbao.common.util.AmountFormatter;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.mvp.withdraw.WithdrawFlowContract;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.TenderBefore;
import com.dorterel.xianqianbao.models.bean.BidInfoBean;
import com.dorterel.xianqianbao.models.dataManager.PayAboutDataManager;
import com.dorterel.xianqianbao.models.dataManager.bid.BidDetailsDataManager;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;
import com.dorterel.xianqianbao.utils.retrofit.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BidDetailsPresenter implements WithdrawFlowContract.WithdrawFlowPresenter {
    private WithdrawFlowContract.WithdrawFlowView view;
    private String bidId;
    private TenderBefore tenderBefore;
    /**
     * Last loaded bid info; null until getBidInfo succeeds, read by calculateProfit.
     */
    private BidInfoBean bidInfo;
    /**
     * Passed unchanged to getBidInfo.
     */
    private boolean flag;
    private PayAboutDataManager payAboutDataManager;
    private BidDetailsDataManager bidDetailsDataManager;
    private CompositeDisposable disposables;

    public BidDetailsPresenter(WithdrawFlowContract.WithdrawFlowView view, String bidId, boolean flag) {
        this.view = view;
        this.bidId = bidId;
        this.flag = flag;
        payAboutDataManager = new PayAboutDataManager();
        bidDetailsDataManager = new BidDetailsDataManager();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate() {
        loadBidInfo();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }

    @Override
    public void loadBidInfo() {
        // No schedulers are set here, so threads come from the Observable that getBidInfo returns.
        bidDetailsDataManager.getBidInfo(bidId, flag)
                .subscribe(new ApiSubscriber<BidInfoBean>() {
                    @Override
                    public void onSuccess(BidInfoBean res) {
                        bidInfo = res;
                        // Status type 1 is the only case that can enable tendering; any other
                        // status disables it.
                        if (res.getStatusType() == 1) {
                            // nothing left to borrow means the bid is full
                            double available = CommonUtils.subtract2(Double.valueOf(res.borrowAmount),
                                    Double.valueOf(res.borrowedAmount)).doubleValue();
                            // borrowAmount and borrowedAmount are strings parsed with
                            // Double.valueOf; 10000 and 8000 leave 2000, which enables tendering,
                            // while 10000 and 10000 leave 0, which disables it.
                            boolean isTenderAvailable = !(0 == available);
                            view.setTenderEnabled(isTenderAvailable);
                        } else {
                            view.setTenderEnabled(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    protected void handleApiException(ApiException e) {
                        // After the inherited handling, the error message from the ApiException is
                        // also shown as a toast.
                        super.handleApiException(e);
                        ToastUtil.showToast(e.msg, false);
                    }
                });

        Observable.<Boolean>create(emitter -> {
            // The login flag is read on the io thread set by subscribeOn below.
            emitter.onNext(PreferencesManager.getInstance().isLogin());
        }).flatMap(isLogin -> {
            if (isLogin) {
                return payAboutDataManager.getTenderBefore();
            } else {
                // When not logged in, getTenderBefore is never called and an ApiException with
                // code 999 goes to the subscriber's error handling instead.
                return Observable.error(new ApiException(999, "未登录"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<TenderBefore>() {
                    @Override
                    public void onSuccess(TenderBefore res) {
                        tenderBefore = res;
                        // The balance is kept in tenderBefore and shown formatted by
                        // AmountFormatter.
                        view.showBalance(AmountFormatter.format(res.balance));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    @Override
    public void calculateProfit(String input) {
        // Each call subscribes a separate one-item stream, and its disposable joins disposables.
        disposables.add(Observable.just(input)
                .debounce(300, TimeUnit.MILLISECONDS)
                .map(s -> {
                    String profit;
                    // Missing bid info or empty input gives a zero profit rather than an error.
                    if (bidInfo == null || TextUtils.isEmpty(input)) {
                        profit = "0.00元";
                    } else {
                        try {
                            // Profit is bidProfitAmount × input ÷ borrowAmount to two decimals,
                            // e.g. 120 × 1000 ÷ 10000 gives 12.00元.
                            profit = CommonUtils.formatPlain2Decimals(
                                    CommonUtils.divide2(Double.valueOf(CommonUtils.multiply2(Double.valueOf(bidInfo.bidProfitAmount),
                                            Double.valueOf(Double.parseDouble(input))).doubleValue()),
                                            Double.valueOf(bidInfo.borrowAmount)).doubleValue()) + "元";
                        } catch (ArithmeticException | NumberFormatException e) {
                            // Non-numeric input or amounts, or an ArithmeticException from the
                            // helpers, fall back to 0.00元.
                            profit = "0.00元";
                        }
                    }
                    return profit;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profit -> view.showProfit(profit)));
    }
}
