package com.dorterel.xianqianbao.contract;

import com.dorterel.xianqianbao.base.ListView;
import com.dorterel.xianqianbao.base.VisibilityLifecycle;
import com.dorterel.xianqianbao.models.bean.AssetPackageBean;

/**
 * Asset list screen: totals, income, rate and balance all arrive as display strings.
 */
public interface AssetContract {
    interface AssetView extends ListView<AssetPackageBean> {
        void showEmpty();
        void showTotal(String totalInvestAmount);

        void showAssetList();

        void showIncome(String totalInterest);

        void showRate(String totalProfitRate);

        void showBalance(String availableAmount);

        void showYesterday(String yesterday);
    }

    interface AssetPresenter extends VisibilityLifecycle {
    }
}
