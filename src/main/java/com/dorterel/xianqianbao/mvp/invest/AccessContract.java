/*
 * Declares a view fed four amounts, login state, a user name, two service subtitles, badge and
 * count updates, and navigation requests. It is paired with a presenter whose load calls fetch
 * account info, the phone number and customer service details, which its getters return.
 */
package com.dorterel.xianqianbao.mvp.invest;

import com.dorterel.xianqianbao.base.LoadingView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;

public interface AccessContract {
    /**
     * Unlike the other contracts, amounts arrive as raw doubles, so the view does the formatting.
     */
    interface AccessView extends LoadingView {

        /**
         * Hides the busy indicator.
         */
        void showLoading();

        void updateAssetsNum(double assetsNum);

        void updateFixedDeposit(double fixedDeposit);

        void updateBalanceHint(double balanceHint);

        void updateAvailableBalance(double availableBalance);

        void setSmsBadge(boolean isShow);

        void stopRefresh();

        /**
         * Login state and user name are set through separate calls, so the view keeps both.
         */
        void setLoginState(boolean isLogin);

        void setUserName(String userName);

        void setKefuSubTitle(String serviceTime);

        void setWeChatSubTitle(String weChat);

        void openRoulette();

        void onBankCardBound();

        void openBankCard(MyBankCardInfoBean bean);

        void openHomePage();

        /**
         * The money layout is toggled through two calls rather than one flag.
         */
        void showMoneyLayout();

        void hideMoneyLayout();

        /**
         * The count arrives as an int, unlike the string subtitles.
         */
        void onCountChanged(int count);

        void onMessage(String msg);
    }

    interface AccessPresenter extends Lifecycle {
        void loadAccountInfo();

        void loadPhone();

        /**
         * These getters let the view read state loaded by the presenter.
         */
        AccessInfoBean getAccessInfo();

        String getServicePhone();

        void loadCustomerService();

        String getWeChat();

        void checkBindCard();
    }
}
