package com.dorterel.xianqianbao.contract;

import com.dorterel.xianqianbao.base.LoadingView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.bean.RecoverInfoBean;
import com.dorterel.xianqianbao.models.bean.RegularBidDetailsItemBean;

import java.util.List;

/**
 * Recovery details screen: a summary in text fields plus two lists of records.
 */
public interface RecoverContract {
    interface RecoverView extends LoadingView{
        void showEmpty();

        void showTitle(String title);

        void showMessage(String message);

        void showDate(String date);

        void showAmount(String amount);

        /**
         * Bid details and recovery records are shown as separate lists.
         */
        void showBidDetails(List<RegularBidDetailsItemBean> bidDetailList);

        void showRecoverList(List<RecoverInfoBean> recoverList);
    }
    interface RecoverPresenter extends Lifecycle{

    }
}
