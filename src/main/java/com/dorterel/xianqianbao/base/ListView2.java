/*
 * Loading view plus refresh, end-of-list and empty-state signals for list screens.
 */
package com.dorterel.xianqianbao.base;

public interface ListView2 extends LoadingView{


    void hideRefresh();

    void showLoadMoreEnd();

    void showEmpty();

    void showEmptyMessage(String message);

    void showNoMore();
}
