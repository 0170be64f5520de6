package com.dorterel.xianqianbao.mvp;

import com.dorterel.xianqianbao.base.ErrorView;
import com.dorterel.xianqianbao.base.Lifecycle;

/**
 * Withdraw screen contracts; fees and balances reach the view as display strings.
 */
public interface WithdrawContract {

    interface WithdrawView extends ErrorView {

        void showFee(String performanceFee, String asset);

        void showBalance(String totalBalance);

        void showSuccess();

        void showWithdrawForm();
    }

    interface WithdrawPresenter extends Lifecycle {

        void selectBankCard();

        void submitWithdraw();
    }
}
