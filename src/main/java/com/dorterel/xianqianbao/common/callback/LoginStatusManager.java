package com.dorterel.xianqianbao.common.callback;

import android.content.Context;
import android.text.TextUtils;

import com.dorterel.xianqianbao.AppSession;

/**
 * Login state for code outside the screens, such as the push service. It reads the session kept
 * by the application (AppSession), which falls back to the stored preferences.
 */
public class LoginStatusManager {
    private static LoginStatusManager instance;

    private final AppSession session;

    private LoginStatusManager(AppSession session) {
        this.session = session;
    }

    /**
     * Called once from MyApplication.onCreate; getInstance is usable from then on.
     */
    public static void init(Context context) {
        instance = new LoginStatusManager((AppSession) context.getApplicationContext());
    }

    public static LoginStatusManager getInstance() {
        return instance;
    }

    /**
     * The application's login flag, set when a uid is known.
     */
    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    /**
     * True while a server session id is held, in memory or in preferences.
     */
    public boolean isSessionActive() {
        return !TextUtils.isEmpty(session.getSid());
    }
}
