package com.dorterel.xianqianbao.mvp.invest;

import com.dorterel.xianqianbao.base.ListView;
import com.dorterel.xianqianbao.base.VisibilityLifecycle;
import com.dorterel.xianqianbao.models.Dynamic;

/**
 * The dynamic list view reuses the generic ListView contract for Dynamic items.
 */
public interface DynamicContract {
    interface DynamicView extends ListView<Dynamic> {
        void showDynamicList();
    }

    interface DynamicPresenter extends VisibilityLifecycle {
    }
}
