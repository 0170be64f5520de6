package com.dorterel.xianqianbao.mvp.withdraw;

import com.dorterel.xianqianbao.base.BaseView;
import com.dorterel.xianqianbao.base.Lifecycle;

/**
 * Bid detail screen: tender switch, balance and expected profit, as display strings.
 */
public interface WithdrawFlowContract {
    interface WithdrawFlowView extends BaseView {

        void setTenderEnabled(boolean enabled);

        void showBalance(String balance);

        void showProfit(String profit);
    }

    interface WithdrawFlowPresenter extends Lifecycle {

        void loadBidInfo();

        /**
         * Receives the amount text as typed; the presenter parses and checks it.
         */
        void calculateProfit(String input);
    }
}
