/*
 * Runs three startup requests, a version check, ads and an important notice, as one merged stream.
 * Each result is routed by its runtime type to a dialog on the view. Stored preferences gate each
 * dialog so it is not shown again for the same data, except a forced update. The single
 * subscription is kept in disposables and cleared by onDestroy.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.mvp.InvestView;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.AppVersionBean;
import com.dorterel.xianqianbao.models.bean.ImportantNoticeBean;
import com.dorterel.xianqianbao.models.dataManager.MainImpl;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 主界面业务处理类
 */
public class MainPresenter implements InvestView.InvestPresenter {
    private InvestView.InvestViewContract view;
    private MainImpl model;
    private CompositeDisposable disposables;

    public MainPresenter(InvestView.InvestViewContract view) {
        this.view = view;
        model = new MainImpl();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate() {
        //版本更新 公告 首页广告
        io.reactivex.Observable.merge(model.checkVersion(),
                model.getAds(),
                model.getNotice())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data == null) return;

                        if (data instanceof AppVersionBean) {
                            AppVersionBean bean = (AppVersionBean) data;
                            com.util.log.Logger.e(bean.info);
                            // 21.0F 为当前版本号
                            if (21.0F < bean.version) {
                                // Example: version 22, isupdate 1 and forceUpdateVersion 21.5 give
                                // forceUpdate true, so the dialog appears even after the user
                                // chose remind later. With forceUpdateVersion 21 it is false, and
                                // the remind-later setting decides.
                                boolean forceUpdate = (bean.isupdate == 1 && 21.0F < bean.forceUpdateVersion);
                                if (!model.isRemindLater() || forceUpdate) {
                                    view.showUpdateDialog(bean.info, bean.url, forceUpdate);
                                }
                            }
                        } else if (data instanceof ImportantNoticeBean) {
                            ImportantNoticeBean bean = (ImportantNoticeBean) data;
                            com.util.log.Logger.e(bean.title);
                            // updateTimeStr is stored before the dialog is shown, so a given
                            // notice appears once, and a changed value shows it again.
                            if (!PreferencesManager.getInstance().isImportantNoticeSame(bean.updateTimeStr)) {
                                PreferencesManager.getInstance().updateImportantNoticeTime(bean.updateTimeStr);
                                view.showNoticeDialog(bean.title, bean.content);
                            }
                        } else if (data instanceof ArrayList) {
                            // An exception from the unchecked cast or the preference calls is
                            // swallowed, so a list of the wrong kind just shows no ad.
                            try {
                                ArrayList<AdUrlBean> adUrlBeans = (ArrayList<AdUrlBean>) data;
                                if (adUrlBeans.size() > 0) {
                                    // Only the first ad's id is compared with the stored one. A
                                    // new first id is stored and the whole list is shown.
                                    if (PreferencesManager.getInstance().isShowHomeAd() != adUrlBeans.get(0).id) {
                                        PreferencesManager.getInstance().showHomeAd(adUrlBeans.get(0).id);
                                        view.showAdDialog(adUrlBeans);
                                    }
                                }
                            }catch (Exception e){

                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        MainPresenter.this.disposables.add(disposable);
                    }
                });

    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }
}
