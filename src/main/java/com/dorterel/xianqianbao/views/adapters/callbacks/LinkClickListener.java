/*
 * Callback that receives the link string of a tapped item.
 */
package com.dorterel.xianqianbao.views.adapters.callbacks;

public interface LinkClickListener {
    void onLinkClick(String link);
}
