package com.dorterel.xianqianbao.base;

/**
 * A view that can show a busy indicator, plain or with text.
 */
public interface LoadingView extends ErrorView{

    void showLoading();

    void showLoadingMessage(String message);
}
