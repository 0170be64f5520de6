package com.dorterel.xianqianbao.mvp;

import android.content.Intent;

import com.dorterel.xianqianbao.base.ErrorView;
import com.dorterel.xianqianbao.base.Lifecycle;
import com.dorterel.xianqianbao.models.bean.AdUrlBean;

import java.util.List;

/**
 * Groups the view and presenter contracts of the invest screen.
 */
public interface InvestView {


    interface InvestViewContract extends ErrorView{

        void initView();

        void handleIntent(Intent intent);

        /**
         * showTitle decides whether the page shows a title bar.
         */
        void showWebPage(String title, String url, boolean showTitle);

        void showContent();

        /**
         * Rate and amount arrive as display strings.
         */
        void showAmount(String rate, String amount);

        void showAds(List<AdUrlBean> list);

        void showEmptyView();
    }

    interface InvestPresenter extends Lifecycle {

    }
}
