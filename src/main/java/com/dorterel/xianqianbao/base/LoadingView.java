package com.dorterel.xianqianbao.base;

/**
 * A view that can show a busy indicator with text; each contract declares the call that hides it.
 */
public interface LoadingView extends ErrorView{

    void showLoadingMessage(String message);
}
