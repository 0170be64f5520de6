package com.dorterel.xianqianbao.mvp.invest;

import com.dorterel.xianqianbao.base.LoadingView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.bean.AccessInfoBean;

public interface AccessContract {
    /**
     * Unlike the other contracts, amounts, limits and fees arrive as raw doubles, so the view does
     * the formatting.
     */
    interface AccessView extends LoadingView {

        void showBankCard(MyBankCardInfoBean cardInfo);

        void showDialog();

        void showSuccess();

        void setEnabled(boolean isEnabled);

        void finishPage();

        /**
         * leftCount is the number of attempts still left.
         */
        void showCount(int leftCount);

        void showTitle(String debtTitle);

        void hideDialog();

        void showWarning(String warningStr);

        void showBalance(double balance);

        void clearInput();

        /**
         * Separate from showLoading: a boolean switch the presenter can turn on and off.
         */
        void setLoading(boolean loading);

        void showLimit(double minTransferAmount);

        void showAmount(double defaultAmount);

        void showFee(double value);

        void showHint(String hint);

        void showMessage(String message);
    }

    interface AccessPresenter extends Lifecycle {
        void onAccessClick();

        void onSubmitClick();

        /**
         * These getters let the view read input and loaded state held by the presenter.
         */
        String getAccessCode();

        AccessInfoBean getAccessInfo();

        String getPhone();

        void loadAccessInfo();

        void submitAccess();
    }
}
