/*
 * Declares a view that takes a loading message, four summary strings, a list of bid detail items
 * and a list of RecoverInfoBean returns. It is paired with a presenter that has only create and
 * destroy.
 */
package com.dorterel.xianqianbao.contract;

import com.dorterel.xianqianbao.base.LoadingView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsItemBean;

import java.util.List;

public interface RecoverContract {
    interface RecoverView {
        /**
         * Creates the presenter. This view writes no showError, so it does not extend
         * {@link LoadingView}.
         */
        void initPresenter();

        /**
         * Paired with dismissLoading, which ends the busy state this call starts.
         */
        void showLoadingMessage(String message);

        void dismissLoading();

        void showTotalAmount(String totalAmount);

        void showDay(String days);

        void showEarning(String earning);

        void showAward(String award);

        void showBuyDetails(List<RegularBidDetailsItemBean> detailsItemBeans);

        void showReturns(List<RecoverInfoBean> returnList);

        void showNoticeDialog();
    }
    interface RecoverPresenter extends Lifecycle{

    }
}
