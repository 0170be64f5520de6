/*
 * Runs the splash screen flow. checkFirstUse, run by onCreate, reads the first-use flag off the
 * main thread. It then either opens the guide or starts a countdown to the main screen while
 * loading an ad. The countdown and the ad request share disposables, and onDestroy clears them, so
 * leaving the screen stops the countdown before it reaches goToMain.
 */
package com.dorterel.xianqianbao.presenter;

import com.dorterel.xianqianbao.mvp.WithdrawContract;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.dataManager.WelcomeManager;
import com.dorterel.xianqianbao.utils.retrofit.observer.ApiSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WelcomePresenter implements WithdrawContract.WithdrawPresenter {
    private WithdrawContract.WithdrawView view;
    private CompositeDisposable disposables;
    private WelcomeManager welcomeManager;

    public WelcomePresenter(WithdrawContract.WithdrawView view) {
        this.view = view;
        disposables = new CompositeDisposable();
        welcomeManager = new WelcomeManager();
    }

    @Override
    public void onCreate() {
        checkFirstUse();
    }

    // emits 3, 2, 1, 0 once per second
    private void startCountdown() {
        // doOnComplete runs only after the fourth tick completes the range, so disposal does
        // not fire goToMain.
        disposables.add(Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> view.goToMain())
                .subscribe(aLong -> view.setSkipText(String.valueOf(3 - aLong))));
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void loadAd() {
        // No schedulers are set here, so threads come from the Observable that getAdImg returns;
        // the countdown runs apart from this request, so a slow or failed ad does not hold back
        // goToMain.
        welcomeManager.getAdImg().subscribe(new ApiSubscriber<AdUrlBean>() {
            @Override
            public void onSuccess(AdUrlBean res) {
                view.showBanner(res.path, res.urlLink);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
            }
        });
    }

    @Override
    public void checkFirstUse() {
        disposables.add(Observable.<Boolean>create(emitter -> {
            // The flag is read on the io thread, and onComplete ends the one-value stream.
            emitter.onNext(PreferencesManager.getInstance().isFirstUse());
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(firstUse -> {
                    // A first use goes to the guide with no countdown or ad; any later launch
                    // starts the countdown and then requests the ad.
                    if (firstUse) {
                        // 首次使用
                        view.goToGuide();
                    } else {
                        // 启动页加载
                        startCountdown();
                        loadAd();
                    }
                }));
    }
}
