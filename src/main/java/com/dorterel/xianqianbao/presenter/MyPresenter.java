/*
 * Drives the "My" tab. onCreate reads the login flag off the main thread. When logged in, it
 * starts the account and phone loads; otherwise it fills the view with logged-out defaults.
 * Customer-service info loads in both cases. Account data, unread-message count and coin count
 * come back as one merged stream and are told apart by type. Customer-service results replace the
 * default phone and WeChat values that the getters return. checkBindCard consults a stored bound
 * flag before asking the server.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.mvp.invest.AccessContract;
import com.dorterel.xianqianbao.helper.CommonUtils;
import com.dorterel.xianqianbao.models.CustomerServiceBean;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;
import com.dorterel.xianqianbao.models.bean.GoldBean;
import com.dorterel.xianqianbao.models.bean.ShareDateBean;
import com.dorterel.xianqianbao.models.bean.UnReadSmsBean;
import com.dorterel.xianqianbao.models.dataManager.main.MyDataManager;
import com.dorterel.xianqianbao.utils.retrofit.exception.ApiException;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 我的模块业务处理
 */
public class MyPresenter implements AccessContract.AccessPresenter {
    /**
     * "My" tab presenter. Every subscription is added to disposables, so onDestroy reaches all of
     * them through disposables.clear().
     */
    private AccessContract.AccessView view;
    /**
     * Null until the first AccessInfoBean arrives. getAccessInfo returns it as is, so callers see
     * null before then.
     */
    private AccessInfoBean accessInfo;
    private CompositeDisposable disposables;
    private MyDataManager dataManager;
    /**
     * This value and weChat are the defaults returned by the getters until loadCustomerService
     * replaces them with non-null server values.
     */
    private String servicePhone = "4000000000";
    private String weChat = "service_wechat";

    public MyPresenter(AccessContract.AccessView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        dataManager = new MyDataManager();
    }

    @Override
    public void onCreate() {
        // The login flag is read on an io thread, and the result is handled on the main thread,
        // where the view is updated.
        disposables.add(io.reactivex.Observable.<Boolean>create(emitter -> {
            emitter.onNext(PreferencesManager.getInstance().isLogin());
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isLogin -> {
                    if (isLogin) {
                        loadAccountInfo();
                        loadPhone();
                        view.showMoneyLayout();
                        view.setLoginState(true);
                    } else {
                        view.setUserName("示例应用");
                        view.setLoginState(false);
                        view.updateAvailableBalance(0.0);
                        view.hideMoneyLayout();
                        view.setSmsBadge(false);
                    }
                    // Runs for both states. When logged in, the coin count from loadAccountInfo
                    // arrives later through observeOn and replaces this 0.
                    view.onCountChanged(0);
                }));
        // Called outside the login branch, so customer-service info loads whether or not the user
        // is logged in.
        loadCustomerService();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    /**
     * 加载账户信息
     */
    @Override
    public void loadAccountInfo() {
        // Three requests are merged into one stream, and each result updates only its own part of
        // the view. stopRefresh runs once the merged stream ends, either when all three complete
        // or at the first error.
        io.reactivex.Observable.merge(dataManager.getAccessInfo(),
                dataManager.getUnReadSms(),
                dataManager.getGoldNum())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> view.stopRefresh())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj instanceof AccessInfoBean) {
                            accessInfo = (AccessInfoBean) obj;
                            view.updateFixedDeposit(accessInfo.waitTotal);
                            view.updateAssetsNum(accessInfo.amount);
                            view.updateBalanceHint(accessInfo.totalEarning);
                            view.updateAvailableBalance(accessInfo.balance);
                        } else if (obj instanceof UnReadSmsBean) {
                            UnReadSmsBean smsBean = (UnReadSmsBean) obj;
                            // The badge shows only when total is positive; zero or a negative
                            // total hides it.
                            view.setSmsBadge((smsBean.total > 0));
                        } else if (obj instanceof GoldBean) {
                            GoldBean goldBean = (GoldBean) obj;
                            view.onCountChanged(goldBean.coinAmount);
                        }else if(obj instanceof ShareDateBean){

                        }
                    }

                    @Override
                    protected void handleApiException(ApiException e) {
                        // Base handling runs first, then the message is also shown as a toast.
                        super.handleApiException(e);
                        ToastUtil.showToast(e.msg, false);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        MyPresenter.this.disposables.add(disposable);
                    }
                });
    }

    /**
     * 加载手机号
     */
    @Override
    public void loadPhone() {
        disposables.add(io.reactivex.Observable.<String>create(emitter -> {
            // The stored login phone is passed through maskMiddleDigits before it is shown as the
            // user name.
            emitter.onNext(CommonUtils.maskMiddleDigits(PreferencesManager.getInstance().getLoginPhoneNum()));
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(phone -> {
                    view.setUserName(phone);
                }));
    }

    /**
     * 获取账户信息
     *
     * @return 账户信息
     */
    @Override
    public AccessInfoBean getAccessInfo() {
        return accessInfo;
    }

    /**
     * 获取客服电话
     *
     * @return 客服电话
     */
    @Override
    public String getServicePhone() {
        return servicePhone;
    }

    /**
     * 加载客服信息
     */
    @Override
    public void loadCustomerService() {
        dataManager.getCustomerService().subscribe(new ApiSubscriber<CustomerServiceBean>() {
            @Override
            public void onSuccess(CustomerServiceBean bean) {
                // Each field is applied only when non-null, so a partial response keeps earlier
                // values. workTime is passed on even when null.
                if (bean.service_hotline1 != null) {
                    servicePhone = bean.service_hotline1;
                }

                if (bean.service_hotline != null) {
                    view.onMessage(bean.service_hotline);
                }

                if (bean.weChat != null) {
                    weChat = bean.weChat;
                    view.setWeChatSubTitle(weChat);
                }

                view.setKefuSubTitle(bean.workTime);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * 获取微信号
     *
     * @return 微信号
     */
    @Override
    public String getWeChat() {
        return weChat;
    }

    /**
     * 检测绑卡
     */
    @Override
    public void checkBindCard() {
        // A stored bound flag goes straight to onBankCardBound without a request; otherwise the
        // server decides.
        if (!PreferencesManager.getInstance().isBindCard()) {
            view.showLoadingMessage(null);
            // showLoadingMessage before the request and showLoading in doFinally bracket the call
            // on success, error or dispose.
            dataManager.getMyBankCard()
                    .doFinally(() -> view.showLoading())
                    .subscribe(new ApiSubscriber<MyBankCardInfoBean>() {
                        @Override
                        public void onSuccess(MyBankCardInfoBean bean) {
                            // hasBindCard picks between the bound callback and openBankCard, which
                            // receives the fetched bean.
                            if (bean.hasBindCard()) {
                                view.onBankCardBound();
                            } else {
                                view.openBankCard(bean);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }

                        @Override
                        protected void handleApiException(ApiException e) {
                            super.handleApiException(e);
                            ToastUtil.showToast(e.msg, false);
                        }
                    });
        } else {
            view.onBankCardBound();
        }
    }
}
