/*
 * Pairs a view for a paged list of AssetPackageBean items with a presenter that receives only
 * lifecycle and visibility calls. Every other exchange is therefore a call on the view.
 */
package com.dorterel.xianqianbao.contract;

import com.dorterel.xianqianbao.base.ListView;
import com.dorterel.xianqianbao.base.VisibilityLifecycle;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;

import java.util.List;

/**
 * Asset list screen: amount, earning, days and award all arrive as display strings.
 */
public interface AssetContract {
    interface AssetView extends ListView<AssetPackageBean> {
        void showNetworkError();

        /**
         * One call carries a page together with both paging flags, so the view needs no separate
         * end-of-list call.
         */
        void showAssetPackages(List<AssetPackageBean> assetPackages, boolean isReload,
                               boolean hasMore);

        void refreshData();

        void loadMore();

        void showMessage(String msg);

        void onLoadFailed();

        void setTotalAmount(String totalAmount);

        void setDay(String day);

        void setEarning(String earning);

        void setAward(String award);

        void showTipDialog();
    }

    interface AssetPresenter extends VisibilityLifecycle {
    }
}
