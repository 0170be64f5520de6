package com.dorterel.xianqianbao.mvp.invest;

import com.dorterel.xianqianbao.base.ErrorView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.bean.InvestBidInfoBean;
import com.dorterel.xianqianbao.models.bean.InvestTransBidBean;

import java.util.List;

/**
 * Contracts for a paged bid list that shows plain bids and transfer bids.
 */
public interface BidListContract {
    interface BidListView extends ErrorView {

        /**
         * hasMore tells the view whether another page can still be loaded.
         */
        void showBids(List<InvestBidInfoBean> list, boolean hasMore, boolean isUpdateBids);

        void showTransBids(List<InvestTransBidBean> list, boolean hasMore, boolean isUpdateBids);

        void showNoMore();

        void showEmptyState();

        void hideRefresh();

        void showLoadMore();

        void hideLoadMore();

        void showRetry();
    }

    interface BidListPresenter extends Lifecycle {

        /**
         * The view reports pull-to-refresh state so the presenter can tell a refresh from a
         * load-more.
         */
        void setRefreshing(boolean isRefreshing);
    }
}
