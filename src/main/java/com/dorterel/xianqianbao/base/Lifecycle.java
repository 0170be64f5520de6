/*
 * Create and destroy hooks; each presenter contract extends this, directly or through
 * VisibilityLifecycle.
 */
package com.dorterel.xianqianbao.base;

public interface Lifecycle {

    void onCreate();

    void onDestroy();
}
