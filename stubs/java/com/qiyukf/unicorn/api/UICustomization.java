// Stand-in for the Qiyu customer-service SDK's UICustomization (not served by any registry): the
// chat window's title bar and tip bar colours.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int titleBarStyle;
    public int titleBackgroundColor;
    public int topTipBarBackgroundColor;
    public int topTipBarTextColor;
}
