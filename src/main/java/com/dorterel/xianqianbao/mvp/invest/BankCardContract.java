/*
 * Pairs a view that shows banners, four titled tabs, an information pair, a bid list, counts and
 * badges with a presenter whose load and open calls drive it.
 */
package com.dorterel.xianqianbao.mvp.invest;

import com.dorterel.xianqianbao.base.LoadingView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;

import java.util.List;

/**
 * Contracts for the home screen: banner, entry tabs, bid list and the bank card check.
 */
public interface BankCardContract {

    interface BankCardView extends LoadingView {
        void dismissLoading();

        void showBanner(List<AdUrlBean> urlBeans);

        void openTokyoHot();

        void hideHotIcon();

        void setMsgRedDot(boolean show);

        /**
         * The count arrives as an int, not as a display string.
         */
        void setTurnCount(int count);

        void showInvestList(List<InvestBidInfoBean> items);

        void stopRefresh();

        void openRoulette();

        void openBankCard(MyBankCardInfoBean bankCardBean);

        void setInformation(String information1, String information2);

        /**
         * Each of the four tabs has its own setter taking a title and a path.
         */
        void setTab1(String title, String path);

        void setTab2(String title, String path);

        void setTab3(String title, String path);

        void setTab4(String title, String path);

        /**
         * Opens url as a web page.
         */
        void showToast2(String url);
    }

    /**
     * Apart from the lifecycle hooks, this presenter takes only no-argument calls, so every result
     * reaches the screen through the view's methods.
     */
    interface BankCardPresenter extends Lifecycle {
        void checkBindCard();

        void loadData();

        void loadMobileCount();

        void loadTabs();

        void openRoulette();

        void openSecurity();

        void openNovice();

        void openFourth();
    }
}
