/*
 * Uses the same paging flow as the bid list, for transfer bids. The page counter is kept between
 * calls, reset on refresh, advanced on load-more and restored when a load-more fails. The response
 * list goes to showTransBidList unchanged, with hasMore derived from its size. Subscriptions are
 * held in disposables until onDestroy clears them.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.mvp.invest.BidListContract;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;
import com.dorterel.xianqianbao.models.dataManager.main.InvestBidDataManager;
import com.dorterel.xianqianbao.utils.retrofit.exception.ApiException;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 转让标列表业务
 */
public class InvestTransBidPresenter implements BidListContract.BidListPresenter {
    private BidListContract.BidListView view;
    private InvestBidDataManager dataManager;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Page starting at 1; a refresh sets it to 1 before the request is made.
     */
    private int page = 1;
    public InvestTransBidPresenter(BidListContract.BidListView view) {
        this.view = view;
        dataManager = new InvestBidDataManager();
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onCreate() {
        loadPage(true);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    /**
     * 获取转让标列表
     * @param refresh true 刷新 false 加载更多
     */
    @Override
    public void loadPage(boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        dataManager.getTransBid(String.valueOf(page))
                .doFinally(()-> view.finishRefresh())
                .doOnError(e -> { if (!refresh) page--; })
                .subscribe(new ApiSubscriber<ArrayList<InvestTransBidBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                        disposables.add(disposable);
                    }

                    @Override
                    public void onSuccess(ArrayList<InvestTransBidBean> bean) {
                        // Only an empty first page shows the empty view. An empty later page goes
                        // to showTransBidList with hasMore false.
                        if (bean.size() == 0 && refresh) {
                            onEmpty();
                        } else {
                            // A full page is taken to mean more may follow: 10 or more items give
                            // true, 9 give false.
                            boolean hasMore = bean.size() >= 10;
                            view.showTransBidList(bean, refresh, hasMore);
                        }
                    }

                    @Override
                    protected void handleApiException(ApiException e) {
                        // The base handling is not called; only the error state is shown.
                        view.showContent();
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        view.showLoading();
                    }
                });
    }
}
