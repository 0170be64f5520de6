/*
 * Loads a paged list of Dynamic items for a view. A refresh starts again at page 1, and each later
 * call asks for the next page. setVisible makes every request, and onCreate begins with a refresh.
 * Each subscription goes into a shared CompositeDisposable that onDestroy clears. Results, the
 * empty state and errors go to the view, and finishRefresh runs when each request ends.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.mvp.invest.DynamicContract;
import com.dorterel.xianqianbao.models.Dynamic;
import com.dorterel.xianqianbao.models.dataManager.main.TokyoHotDataManager;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;
import com.dorterel.xianqianbao.utils.retrofit.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ActivityPresenter implements DynamicContract.DynamicPresenter {
    private DynamicContract.DynamicView view;
    private CompositeDisposable disposables;
    private TokyoHotDataManager dataManager;
    /**
     * Current 1-based page, kept between refresh and load-more calls.
     */
    private int pageIndex = 1;

    public ActivityPresenter(DynamicContract.DynamicView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        dataManager = new TokyoHotDataManager();
    }

    @Override
    public void setVisible(boolean visible) {
        // true means refresh from page 1; false means load the next page, so from page 3 the
        // request asks for page 4.
        if (visible) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // No schedulers are set in this chain, so threads are those of the Observable that
        // getActivities returns.
        dataManager.getActivities(pageIndex)
                .doFinally(() -> view.finishRefresh())
                .doOnError(e -> { if (!visible) pageIndex--; })
                .subscribe(new ApiSubscriber<ArrayList<Dynamic>>() {
                    @Override
                    public void onSuccess(ArrayList<Dynamic> res) {
                        if (res.size() == 0 && visible) {
                            onEmpty();
                        } else {
                            // A page of 10 or more items tells the view more may follow, e.g. 10
                            // gives true and 7 gives false.
                            view.onDataLoaded(res, visible, res.size() >= 10);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    // super is not called, so API errors only show the view's error state, with
                    // no toast.
                    @Override
                    protected void handleApiException(ApiException e) {
                        view.showError();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        view.showError();
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        view.showEmpty();
                    }
                });
    }

    @Override
    public void onCreate() {
        setVisible(true);
    }

    @Override
    public void onDestroy() {
        // clear disposes pending requests but keeps the container usable for later calls.
        disposables.clear();
    }
}
