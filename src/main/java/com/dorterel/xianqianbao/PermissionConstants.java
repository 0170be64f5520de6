/*
 * Holds the push-service permission name, formed by suffixing the app's package name.
 */
package com.dorterel.xianqianbao;

/**
 * 个推推送权限定义
 */

public final class PermissionConstants {

    public static final class GetuiPermission {

        public static final String
                GETUI_PERMISSION =
                "getui.permission.GetuiService.com.dorterel.xianqianbao";
    }
}
