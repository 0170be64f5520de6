/*
 * Loads two paged lists for one account, ten items to a page: red packets through setVisible and
 * rate hikes through loadRateHikes. Both methods share a single pageIndex. A refresh resets it to
 * 1, a load-more steps it up, and a failed load-more steps it back inside onFailure. onCreate
 * starts no request, so the first load comes from the caller. Each subscription joins disposables,
 * which onDestroy clears.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.contract.RedPacketContract;
import com.dorterel.xianqianbao.models.RedPacketInfo;
import com.dorterel.xianqianbao.models.bean.RateHikeBean;
import com.dorterel.xianqianbao.models.dataManager.mine.RedPacketDataManager;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class RedPacketPresenter implements RedPacketContract.RedPacketPresenter {
    private RedPacketContract.RedPacketView view;
    private RedPacketDataManager dataManager;
    private CompositeDisposable disposables;
    /**
     * Shared by setVisible and loadRateHikes; every call moves it, whichever list that call loads.
     */
    private int pageIndex = 1;
    private String accountId;

    public RedPacketPresenter(RedPacketContract.RedPacketView view, String accountId) {
        this.view = view;
        dataManager = new RedPacketDataManager();
        disposables = new CompositeDisposable();
        this.accountId = accountId;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    @Override
    public void setVisible(boolean visible) {
        // Refresh resets to page 1; load-more steps forward, e.g. from 2 to 3.
        if (visible) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        dataManager.getRedPackets(accountId, String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.finishRefresh())
                .subscribe(new ApiSubscriber<ArrayList<RedPacketInfo>>() {
                    @Override
                    public void onSuccess(ArrayList<RedPacketInfo> res) {
                        // Only an empty refresh shows the empty state. An empty later page goes to
                        // showRedPackets with more-available false.
                        if (res.size() == 0 && visible) {
                            onEmpty();
                        } else {
                            // 10 or more items marks more as available, e.g. 10 gives true and 7
                            // gives false.
                            view.showRedPackets(res, visible, res.size() >= 10);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    protected void onSessionInvalid() {
                        super.onSessionInvalid();
                        // An invalid session shows the view's no-network state after the inherited
                        // handling.
                        view.showNoNetwork();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // The inherited handling runs first, then the view switches to its
                        // error state and the message is shown as a toast.
                        if (!visible) {
                            // Undoes the load-more step so the next call retries the same page,
                            // e.g. a failed page 3 sets the index back to 2.
                            pageIndex--;
                        }
                        super.onFailure(msg);
                        view.showError();
                        ToastUtil.showToast(msg, false);
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        // After the inherited handling, the view shows its empty state.
                        view.showEmpty();
                    }
                });
    }

    /**
     * This follows the same paging rules as setVisible, with the same pageIndex and page size 10,
     * but results go to showRateHikes.
     */
    @Override
    public void loadRateHikes(boolean visible) {
        if (visible) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // Same pageIndex as setVisible, so loading the next rate-hike page continues from wherever
        // the counter stands.
        dataManager.getRateHikes(accountId, String.valueOf(pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.finishRefresh())
                .subscribe(new ApiSubscriber<ArrayList<RateHikeBean>>() {
                    @Override
                    public void onSuccess(ArrayList<RateHikeBean> res) {
                        if (res.size() == 0 && visible) {
                            onEmpty();
                        } else {
                            // visible is passed through so the view knows whether this was a
                            // refresh.
                            view.showRateHikes(res, visible, res.size() >= 10);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    protected void onSessionInvalid() {
                        super.onSessionInvalid();
                        // An invalid session shows the no-network state, as for red packets.
                        view.showNoNetwork();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (!visible) {
                            // Undoes the load-more step so the next call retries the same page.
                            pageIndex--;
                        }
                        super.onFailure(msg);
                        // After the inherited handling, the view switches to its error state and
                        // the message is shown as a toast.
                        view.showError();
                        ToastUtil.showToast(msg, false);
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        // After the inherited handling, the view shows its empty state.
                        view.showEmpty();
                    }
                });
    }
}
