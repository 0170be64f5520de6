/*
 * Declares a paged Dynamic list view with refresh, load-more, error and auto-refresh calls. It is
 * paired with a presenter that takes only lifecycle and visibility calls.
 */
package com.dorterel.xianqianbao.mvp.invest;

import com.dorterel.xianqianbao.base.ListView;
import com.dorterel.xianqianbao.base.VisibilityLifecycle;
import com.dorterel.xianqianbao.models.Dynamic;

import java.util.List;

public interface DynamicContract {
    interface DynamicView extends ListView<Dynamic> {
        void onDataLoaded(List<Dynamic> dynamics, boolean refresh, boolean canLoadMore);

        void onRefresh();

        void onLoadMore();

        void showError();

        void autoRefresh();
    }

    interface DynamicPresenter extends VisibilityLifecycle {
    }
}
