package com.dorterel.xianqianbao.base;

/**
 * A paged list screen: the members every list screen writes. Each contract adds its own page, paging
 * and error calls, since those carry different names in each screen.
 */
public interface ListView<T> {

    void initPresenter();

    void finishRefresh();

    void showContent();

    void showEmpty();

    void showLoading();
}
