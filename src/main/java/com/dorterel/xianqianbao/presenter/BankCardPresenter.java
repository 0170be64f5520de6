/*
 * Lists the user's bank cards and deletes one by id. loadCards, which onCreate also runs, fetches
 * the list, hands it to the view and picks the delete mode from the card count. deleteCard sends
 * the delete request for the given id. Both show a loading message when they subscribe, call
 * showLoading when the request ends, toast failure messages and register subscriptions in
 * disposables that onDestroy clears.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.contract.BankCardListContract;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.bean.BaseBean;
import com.dorterel.xianqianbao.models.dataManager.mine.BankCardManageDataManager;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class BankCardPresenter implements BankCardListContract.BankCardListPresenter {
    private BankCardListContract.BankCardListView view;
    private BankCardManageDataManager dataManager;
    private CompositeDisposable disposables;

    public BankCardPresenter(BankCardListContract.BankCardListView view) {
        this.view = view;
        dataManager = new BankCardManageDataManager();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate() {
        loadCards();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    @Override
    public void loadCards() {
        // No subscribeOn follows doOnSubscribe, so showLoadingMessage runs on the thread that calls
        // loadCards. The request itself runs on the scheduler given to subscribeOn.
        dataManager.getData()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> view.showLoadingMessage(null))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ArrayList<MyBankCardInfoBean>>() {
                    @Override
                    public void onSuccess(ArrayList<MyBankCardInfoBean> res) {
                        view.setBankCards(res);
                        // More than 5 cards ends delete mode and 5 or fewer starts it, e.g. 6
                        // cards give onDeleteModeEnd and 5 give onDeleteModeStart.
                        if (res.size() > 5) {
                            view.onDeleteModeEnd();
                        } else {
                            view.onDeleteModeStart();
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
                });
    }

    @Override
    public void deleteCard(String bankId) {
        // Same chain as loadCards: request on io, loading message on subscribe, results and
        // doFinally on the main thread.
        dataManager.deleteBank(bankId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> view.showLoadingMessage(null))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> view.showLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseBean>() {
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
                    public void onSuccess(BaseBean res) {

                    }
                });
    }
}
