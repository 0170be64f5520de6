/*
 * Declares a view that receives pages of InvestTransBidBean and InvestBidInfoBean items, each with
 * first-page and more flags. It is paired with a presenter whose single paging call serves both
 * first and later pages.
 */
package com.dorterel.xianqianbao.mvp.invest;

import com.dorterel.xianqianbao.base.ErrorView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;

import java.util.List;

public interface BidListContract {
    interface BidListView extends ErrorView {

        void showTransBidList(List<InvestTransBidBean> list, boolean isFirstPage, boolean hasMore);

        void showBidList(List<InvestBidInfoBean> list, boolean isFirstPage, boolean hasMore);

        void loadFirstPage();

        void loadNextPage();

        /**
         * showLoading, showContent and showError2 are separate display states that the view
         * switches between.
         */
        void showLoading();

        void showContent();

        void showError2();

        void finishRefresh();
    }

    interface BidListPresenter extends Lifecycle {

        /**
         * refresh true loads the first page, false the next one.
         */
        void loadPage(boolean refresh);
    }
}
