package com.dorterel.xianqianbao.presenter;

import android.os.Parcelable;
import android.text.TextUtils;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.common.util.AmountFormatter;
import com.dorterel.xianqianbao.common.util.ToastUtil;
import com.dorterel.xianqianbao.mvp.invest.BankCardContract;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.BootLabelBean;
import com.dorterel.xianqianbao.models.bean.HomeTabRusultBean;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.MobileCountBean;
import com.dorterel.xianqianbao.models.bean.UnReadSmsBean;
import com.dorterel.xianqianbao.models.dataManager.main.HomeDataManager;
import com.dorterel.xianqianbao.utils.retrofit.exception.ApiException;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模块业务处理类
 */
public class HomePresenter implements BankCardContract.BankCardPresenter {
    /**
     * Home screen presenter. Every request it starts hands its subscription to disposables, so
     * onDestroy reaches all of them through disposables.clear().
     */
    private BankCardContract.BankCardView view;
    private CompositeDisposable disposables;
    private HomeDataManager dataManager;
    /**
     * Set only by loadTabs when the first label is an activity label. The open methods read
     * entries 0 to 3 by position, one index per entry point.
     */
    private ArrayList<BootLabelBean> bootLabels;
    /**
     * Stays false until an activity tab list arrives. While it is false, every open method uses
     * its built-in default.
     */
    private boolean hasActivity;

    public HomePresenter(BankCardContract.BankCardView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        dataManager = new HomeDataManager();
    }

    @Override
    public void onCreate() {
        loadData();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    /**
     * 检测绑卡
     */
    @Override
    public void checkBindCard() {
        // A locally stored bound flag skips the request. Only when it is not set does the server
        // result decide.
        if (!PreferencesManager.getInstance().isBindCard()) {
            // dismissLoading sits in doFinally, so this showLoadingMessage is paired on success,
            // error and cancel alike.
            view.showLoadingMessage(null);
            dataManager.getMyBankCard()
                    .doFinally(() -> view.dismissLoading())
                    .subscribe(new ApiSubscriber<MyBankCardInfoBean>() {
                        @Override
                        public void onSuccess(MyBankCardInfoBean bean) {
                            if (bean.hasBindCard()) {
                                view.openRoulette();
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
                            // The base handling still runs, and the server's message e.msg is
                            // shown on top of it.
                            super.handleApiException(e);
                            ToastUtil.showToast(e.msg, false);
                        }
                    });
        } else {
            view.openRoulette();
        }
    }


    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        // Platform counts do not depend on login, so they are fetched on every load.
        loadMobileCount();
        //未登录状态
        if (!PreferencesManager.getInstance().isLogin()) {
            // Logged-out users always see a turntable count of one.
            view.setTurnCount(1);
        }

        //登录状态 获取消息 获取活动转盘
        if (PreferencesManager.getInstance().isLogin()
                && ((MyApplication) MyApplication.getInstance()).isNetworkConnected()) {
            // The unread total is written to preferences in map, before onSuccess runs. A null
            // bean leaves the stored count unchanged.
            dataManager.getUnReadSms().map(bean -> {
                if (bean != null) {
                    PreferencesManager.getInstance().setUnreadSmsCount(bean.total);
                }
                return bean;
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<UnReadSmsBean>() {
                        @Override
                        public void onSuccess(UnReadSmsBean bean) {
                            if (bean.total > 0) {
                                view.setMsgRedDot(true);
                            } else {
                                view.setMsgRedDot(false);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            disposables.add(disposable);
                        }
                    });

            // Tabs are loaded only on this path, so other users keep the default entry points.
            loadTabs();
        } else {
            view.setMsgRedDot(false);
        }

        //请求广告图片 标的 网页消息
        io.reactivex.Observable.merge(dataManager.getAds("2"),
                dataManager.getBid(),
                dataManager.getWebMsg())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> view.stopRefresh())
                .subscribe(new ApiSubscriber<ArrayList<? extends Parcelable>>() {
                    @Override
                    public void onSuccess(ArrayList<? extends Parcelable> list) {
                        // Ads, bids and web messages share one subscriber, so each list is told
                        // apart by the type of its first element. An empty list has no element to
                        // test and is dropped. A list of any other type is ignored.
                        if (list == null) return;
                        if (list.size() == 0) return;
                        if (list.get(0) instanceof AdUrlBean) {
                            view.showBanner((List<AdUrlBean>) list);
                        } else if (list.get(0) instanceof InvestBidInfoBean) {
                            view.showInvestList((List<InvestBidInfoBean>) list);
                        }
                    }

                    @Override
                    protected void onSessionInvalid() {
                        super.onSessionInvalid();
                        // After the base handling, a fixed no-network toast is shown.
                        ToastUtil.showToast("无网络链接", false);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }
                });
    }

    /**
     * 获取统计数据
     */
    @Override
    public void loadMobileCount() {
        dataManager.getMobileCount().subscribe(new ApiSubscriber<MobileCountBean>() {
            @Override
            public void onSuccess(MobileCountBean bean) {
                // Both counts go through AmountFormatter before display.
                view.setInformation(AmountFormatter.format(bean.getAll()), AmountFormatter.format(bean.getTender()));
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * 获取tab 转盘
     */
    @Override
    public void loadTabs() {
        dataManager.getTabs().subscribe(new ApiSubscriber<HomeTabRusultBean>() {
            @Override
            public void onSuccess(HomeTabRusultBean bean) {
                // A null bean changes nothing. The turntable count is set even when the label list
                // is missing.
                if (bean == null) return;
                view.setTurnCount(bean.turnTableCount);
                ArrayList<BootLabelBean> data = bean.data;
                if (data == null) return;
                if (data.size() > 0) {
                    // Tabs are replaced only when the first label is an activity label. Otherwise
                    // the default tabs stay.
                    if (data.get(0).isActivity()) {
                        // bootLabels and hasActivity are set before any setter runs. With fewer
                        // than four labels, data.get throws IndexOutOfBoundsException at the first
                        // missing index and the catch ends the sequence there. Tabs set before
                        // that point stay set.
                        try {
                            bootLabels = data;
                            hasActivity = true;
                            view.hideHotIcon();

                            view.setTab1(data.get(0).title, data.get(0).path);

                            view.setTab2(data.get(1).title, data.get(1).path);

                            view.setTab3(data.get(2).title, data.get(2).path);

                            view.setTab4(data.get(3).title, data.get(3).path);
                        } catch (Exception e) {
                            // 标签不足四个时忽略
                        }
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    /**
     * 转盘url跳转
     */
    @Override
    public void openRoulette() {
        // Label 0 drives the roulette entry. A null or empty urlLink falls back to the built-in
        // page.
        if (hasActivity) {
            if (!TextUtils.isEmpty(bootLabels.get(0).urlLink)) {
                view.showToast2(bootLabels.get(0).urlLink);
                return;
            }
        }

        view.showToast2("https://site.example/statics/Roulette/dial.html");
    }

    /**
     * 安全url跳转
     */
    @Override
    public void openSecurity() {
        // Label 1 drives the security entry, with the same fallback rule.
        if (hasActivity) {
            if (!TextUtils.isEmpty(bootLabels.get(1).urlLink)) {
                view.showToast2(bootLabels.get(1).urlLink);
                return;
            }
        }

        view.showToast2("https://html.example/safeApp/SecurityAssurance.html");
    }

    /**
     * 新手url跳转
     */
    @Override
    public void openNovice() {
        // Label 2 drives the novice entry, with the same fallback rule.
        if (hasActivity) {
            if (!TextUtils.isEmpty(bootLabels.get(2).urlLink)) {
                view.showToast2(bootLabels.get(2).urlLink);
                return;
            }
        }

        view.showToast2("https://style.example/noviceBoot2/noviceBootApp.html");
    }

    /**
     * 第四个入口
     */
    @Override
    public void openFourth() {
        // Label 3 drives this entry. Unlike the other three, its fallback is the view's
        // openTokyoHot rather than a fixed URL.
        if (hasActivity) {
            if (!TextUtils.isEmpty(bootLabels.get(3).urlLink)) {
                view.showToast2(bootLabels.get(3).urlLink);
            } else {
                view.openTokyoHot();
            }
        } else {
            view.openTokyoHot();
        }
    }
}
