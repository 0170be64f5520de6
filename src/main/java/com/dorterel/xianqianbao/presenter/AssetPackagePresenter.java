/*
 * Loads asset packages for a fixed category, 15 to a page. onCreate makes a first request for the
 * current page and shows a loading message when it subscribes. setVisible handles refresh (page 1)
 * and load-more (next page), and undoes the page step if the request errors. Both paths share
 * pageIndex, the view callbacks and the disposables that onDestroy clears. Success, empty,
 * session-invalid and failure outcomes each map to a view state, with failures also shown as a
 * toast.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.contract.AssetContract;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;
import com.dorterel.xianqianbao.models.dataManager.mine.AssetPackageListDataManager;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class AssetPackagePresenter implements AssetContract.AssetPresenter {
    private AssetContract.AssetView view;
    private AssetPackageListDataManager dataManager;
    private CompositeDisposable disposables;
    private String category, keyword;
    /**
     * 1-based page shared by onCreate and setVisible.
     */
    private int pageIndex = 1;

    public AssetPackagePresenter(AssetContract.AssetView view, String category, String keyword) {
        this.view = view;
        this.category = category;
        this.keyword = keyword;
        dataManager = new AssetPackageListDataManager();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate() {
        // Uses pageIndex as it stands, which is 1 unless setVisible has already moved it.
        dataManager.getAssetPackages(category, String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // The upstream disposable is tracked here, and the subscriber's onSubscribe
                    // tracks its own, so clearing the container stops the request either way.
                    disposables.add(disposable);
                    view.showMessage(null);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.onLoadFailed())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ArrayList<AssetPackageBean>>() {
                    @Override
                    public void onSuccess(ArrayList<AssetPackageBean> res) {
                        if (res.size() == 0) {
                            // An empty first page is routed to onEmpty.
                            onEmpty();
                        } else {
                            // a full page of 15 items means more may follow
                            view.showAssetPackages(res, true, res.size() >= 15);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    protected void onSessionInvalid() {
                        // After the inherited handling, an invalid session shows the view's empty
                        // state.
                        super.onSessionInvalid();
                        view.showEmpty();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Failures here only show a toast. The error view state is set only
                        // by setVisible.
                        super.onFailure(msg);
                        ToastUtil.showToast(msg, false);
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        // The empty case ends with showLoading after the inherited onEmpty.
                        view.showLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Refresh resets to page 1; load-more steps forward, e.g. from 2 to 3.
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        dataManager.getAssetPackages(category, String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.finishRefresh())
                .doOnError(e -> { if (!visible) pageIndex--; })
                .subscribe(new ApiSubscriber<ArrayList<AssetPackageBean>>() {
                    @Override
                    public void onSuccess(ArrayList<AssetPackageBean> res) {
                        // An empty result counts as the empty state only on a refresh. An empty
                        // later page still reaches showAssetPackages with more-available false.
                        if (res.size() == 0 && visible) {
                            onEmpty();
                        } else {
                            // visible is passed through so the view knows whether this was a
                            // refresh; 15 or more items marks more as available.
                            view.showAssetPackages(res, visible, res.size() >= 15);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    protected void onSessionInvalid() {
                        super.onSessionInvalid();
                        view.showEmpty();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        super.onFailure(msg);
                        // On failure the view returns to its content state and the message is
                        // shown as a toast.
                        view.showContent();
                        ToastUtil.showToast(msg, false);
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        view.showLoading();
                    }
                });
    }
}
