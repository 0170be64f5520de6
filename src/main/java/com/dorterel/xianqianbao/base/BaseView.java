package com.dorterel.xianqianbao.base;

/**
 * Root of the view contracts that need nothing beyond their own calls.
 */
public interface BaseView {
}
