// Stand-in for the Qiyu customer-service SDK's StatusBarNotificationConfig (not served by any
// registry): the activity a chat notification opens and its small icon.
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
