package com.dorterel.xianqianbao.mvp;

import com.dorterel.xianqianbao.base.ErrorView;
import com.dorterel.xianqianbao.base.Lifecycle;

/**
 * Splash screen contracts: guide on first use, otherwise a countdown beside the ad.
 */
public interface WithdrawContract {

    interface WithdrawView extends ErrorView {

        void showBanner(String imgUrl, String loadUrl);

        void setSkipText(String skip);

        void goToGuide();

        void goToMain();
    }

    interface WithdrawPresenter extends Lifecycle {

        void loadAd();

        void checkFirstUse();
    }
}
