// Stand-in for the Qiyu customer-service SDK's Unicorn entry point (not served by any registry):
// remembers the user info and logs the chat it would open; there is no service chat here.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {
    private static final String TAG = "Unicorn";

    private static YSFUserInfo userInfo;

    public static void init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Log.i(TAG, "init " + appKey);
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i(TAG, "open service chat \"" + title + "\" from " + source.sourceUrl + " / " + source.sourceTitle + " / " + source.custom
                + " for " + (userInfo == null ? null : userInfo.userId));
    }

    public static void logout() {
        userInfo = null;
    }
}
