/*
 * Callback for acting on a friend by mobile, name and module type, and for requesting a refresh.
 */
package com.dorterel.xianqianbao.views.adapters.callbacks;

public interface FriendActionListener {
    void onFriendAction(String     mobile,
                        String     name,
                        int        moduleType
    );

    void onRefresh();
}
