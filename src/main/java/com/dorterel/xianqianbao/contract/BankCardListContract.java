package com.dorterel.xianqianbao.contract;

import com.dorterel.xianqianbao.base.LoadingView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;

import java.util.ArrayList;

public interface BankCardListContract {
    interface BankCardListView extends LoadingView {

        /**
         * Hides the busy indicator.
         */
        void showLoading();

        /**
         * Opens the add-card flow.
         */
        void hideLoading2();

        /**
         * Appends the add-card placeholder: the card limit is not reached.
         */
        void onDeleteModeStart();

        /**
         * Removes the add-card placeholder: the card limit is reached.
         */
        void onDeleteModeEnd();

        /**
         * Takes an ArrayList, not a List, so callers must pass that type.
         */
        void setBankCards(ArrayList<MyBankCardInfoBean> list);
    }

    interface BankCardListPresenter extends Lifecycle {
        void loadCards();

        void deleteCard(String bankId);
    }
}
