/*
 * Minimal view contract for showing a failure, extended by other view contracts.
 */
package com.dorterel.xianqianbao.base;

public interface ErrorView {

    void showError();
}
