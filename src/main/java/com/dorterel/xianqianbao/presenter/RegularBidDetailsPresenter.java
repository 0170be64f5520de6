/*
 * Loads a regular bid's summary and two item lists in one go by merging three requests. Each
 * emitted value is routed to the matching view calls by its runtime type. A loading message shows
 * when the stream subscribes, and dismissLoading runs when the merged stream ends. Failures and an
 * invalid session are shown as toasts, and subscriptions stay in disposables until onDestroy
 * clears them.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.common.util.AmountFormatter;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.contract.RecoverContract;
import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsItemBean;
import com.dorterel.xianqianbao.models.dataManager.mine.RegularBidDetailsDataManager;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RegularBidDetailsPresenter implements RecoverContract.RecoverPresenter {
    private RecoverContract.RecoverView view;
    private RegularBidDetailsDataManager dataManager;
    private CompositeDisposable disposables;
    private String bidId;

    public RegularBidDetailsPresenter(RecoverContract.RecoverView view, String bidId) {
        this.view = view;
        dataManager = new RegularBidDetailsDataManager();
        disposables = new CompositeDisposable();
        this.bidId = bidId;
    }

    @Override
    public void onCreate() {
        // merge subscribes to all three at once and emits values in arrival order; an error from
        // any one of them ends the merged stream.
        Observable.merge(dataManager.getBidDetails(bidId),
                dataManager.getRecoverInfo(bidId),
                dataManager.getRepaymentSchedule(bidId))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    disposables.add(disposable);
                    view.showLoadingMessage(null);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.dismissLoading())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object res) {
                        // the merged streams emit a summary bean and lists; dispatch by element type
                        if (res instanceof RegularBidDetailsBean) {
                            RegularBidDetailsBean bean = (RegularBidDetailsBean) res;
                            // Amounts are formatted by AmountFormatter; borroePeriod is passed to
                            // the view as it is.
                            view.showAward(AmountFormatter.format(bean.recoveredAward));
                            view.showEarning(AmountFormatter.format(bean.interest));
                            view.showTotalAmount(AmountFormatter.format(bean.capital));
                            view.showDay(bean.borroePeriod);
                        } else if (res instanceof ArrayList) {
                            ArrayList list = (ArrayList) res;
                            // An empty list has no first element to test, so it is skipped and
                            // neither list view is updated.
                            if (list.size() == 0) return;
                            // The type of the first element decides which view method receives the
                            // list.
                            if (list.get(0) instanceof RegularBidDetailsItemBean) {
                                view.showBuyDetails((List) res);
                            } else if (list.get(0) instanceof RecoverInfoBean) {
                                view.showReturns((List) res);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        ToastUtil.showToast(msg, false);
                    }

                    @Override
                    protected void onSessionInvalid() {
                        super.onSessionInvalid();
                        // An invalid session shows the err_noNet string resource as a toast after
                        // the inherited handling.
                        ToastUtil.showToast(MyApplication.getInstance().getString(R.string.err_noNet), false);
                    }
                });
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }
}
