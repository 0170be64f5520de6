package com.dorterel.xianqianbao.mvp.withdraw;

import com.dorterel.xianqianbao.base.BaseView;
import com.dorterel.xianqianbao.base.Lifecycle;

/**
 * Step-by-step withdraw flow; the presenter drives which step, icon and progress are shown.
 */
public interface WithdrawFlowContract {
    interface WithdrawFlowView extends BaseView {

        void goBack();

        void setNextEnabled(boolean enabled);

        void hideKeyboard();

        void showAccount(String account);

        void showHint(String hint);

        void showProgress(int progress);

        void showIcon(int icon);

        void showTitle(String title);

        void showStep(int position);

        void showNote(String note);

        void goNext();

        void showAmount(String result);

        void showDescription(String str);

        void showFee(String fee);

        /**
         * subTitleResId is passed as a String, not as a resource id.
         */
        void showSubtitle(String subTitleResId);

        void showCount(int remainingCount);
    }

    interface WithdrawFlowPresenter extends Lifecycle {

        /**
         * Receives the amount text as typed; the presenter parses and checks it.
         */
        void onWithdrawInput(String money);

        void submitFlow();
    }
}
