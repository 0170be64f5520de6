package com.dorterel.xianqianbao.mvp.invest;

import com.dorterel.xianqianbao.base.LoadingView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;

import java.util.List;

/**
 * View and presenter contracts for the bank card screen, covering income, balances, bids and ads.
 */
public interface BankCardContract {

    interface BankCardView extends LoadingView {
        void showIncome(String todayIncome, String yesterdayIncome);

        void showEmptyCard();

        /**
         * cardLimitStr is text for the card's limit, shown next to the card number.
         */
        void showCardNumber(String cardNumber, String cardLimitStr);

        void showWithdraw();

        void showRecharge();

        /**
         * Lets the presenter enable or disable the actions while data is missing or loading.
         */
        void setButtonEnabled(boolean enable);

        void showProfit(String profit, String profitRate);

        void showBidList(List<InvestBidInfoBean> list);

        void hideEmpty();

        void showTotal(String totalInvest, String totalProfit);

        void showAds(List<AdUrlBean> list);

        /**
         * size is the number of cards to report to the user.
         */
        void showCardCount(int size);

        void showBankName(String bankName);

        void showBalance(String balance, String availableAmount);

        /**
         * Passes the whole card bean, unlike the string-based calls above.
         */
        void showBankCard(MyBankCardInfoBean bankBean);
    }

    interface BankCardPresenter extends Lifecycle {
        void loadBidList();

        void loadAccessInfo();

        void refreshData();

        void showDetail();

        void openWithdraw();

        void openRecharge();

        void loadInvestInfo();

        void loadAssets();
    }
}
