package com.dorterel.xianqianbao.contract;

import com.dorterel.xianqianbao.base.LoadingView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;

import java.util.ArrayList;

public interface BankCardListContract {
    interface BankCardListView extends LoadingView {

        void hideEmpty();

        void showAddButton();

        void showEmpty();

        /**
         * Takes an ArrayList, not a List, so callers must pass that type.
         */
        void showCards(ArrayList<MyBankCardInfoBean> dataList);
    }

    interface BankCardListPresenter extends Lifecycle {
        void onAddCardClick();

        /**
         * The user id is passed in explicitly, not read by the presenter.
         */
        void loadCards(String uId);
    }
}
