/*
 * Lifecycle that is also told when its screen becomes visible or hidden.
 */
package com.dorterel.xianqianbao.base;

public interface VisibilityLifecycle extends Lifecycle {

    void setVisible(boolean isVisible);
}
