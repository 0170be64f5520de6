// Stand-in for the Qiyu customer-service SDK's YSFOptions (not served by any registry): the options
// the app passes to Unicorn.init.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
}
