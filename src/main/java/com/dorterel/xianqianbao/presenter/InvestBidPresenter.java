/*
 * Loads pages of the bid list for a BidListView and keeps the current page number between calls.
 * onCreate starts with a refresh. Later calls to loadPage either reset to page 1 or advance by
 * one, and a failed load-more steps the counter back. Each response has its optional item marked
 * and moved to the front of the list, then goes to the view with a hasMore flag. Subscriptions are
 * collected in disposables, which onDestroy clears.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.mvp.invest.BidListContract;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.dataManager.main.InvestBidDataManager;
import com.dorterel.xianqianbao.utils.retrofit.exception.ApiException;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * po标列表业务
 */
public class InvestBidPresenter implements BidListContract.BidListPresenter {
    private BidListContract.BidListView view;
    private InvestBidDataManager dataManager;
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Last requested page, starting at 1. It changes before the request is made, so a failed
     * load-more has to undo the change.
     */
    private int page = 1;

    public InvestBidPresenter(BidListContract.BidListView view) {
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
     * 获取po标
     *
     * @param refresh true 刷新 false 加载更多
     */
    @Override
    public void loadPage(boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }

        // doFinally comes first so finishRefresh runs on success, error or dispose alike.
        dataManager.getBid(String.valueOf(page))
                .doFinally(() -> view.finishRefresh())
                .map(result -> {
                    //新手标置顶
                    if (result.data == null) {
                        result.data = new ArrayList<>();
                    }
                    // The item is inserted at index 0 after data has been made non-null, so a
                    // response with only an item still yields a one-element list.
                    if (result.item != null) {
                        ((InvestBidInfoBean) result.item).isRookieNum = "1";
                        ((ArrayList<InvestBidInfoBean>) result.data).add(0,
                                (InvestBidInfoBean) result.item);
                    }
                    return (ArrayList<InvestBidInfoBean>) result.data;
                })
                .doOnError(e -> { if (!refresh) page--; })
                .subscribe(new ApiSubscriber<ArrayList<InvestBidInfoBean>>() {
                    @Override
                    public void onSuccess(ArrayList<InvestBidInfoBean> list) {
                        // Only an empty first page counts as empty. An empty later page goes to
                        // showBidList with hasMore false.
                        if (list.size() == 0 && refresh) {
                            onEmpty();
                        } else {
                            // The threshold counts the prepended item too: 9 entries plus the item
                            // give 10, so hasMore is true, while 9 entries without an item give
                            // false.
                            boolean hasMore = list.size() >= 10;
                            view.showBidList(list, refresh, hasMore);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    protected void handleApiException(ApiException e) {
                        // This replaces the base handling entirely; only the error state is shown.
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
