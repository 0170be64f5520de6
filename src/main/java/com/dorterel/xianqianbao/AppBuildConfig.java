/*
 * Fixed build settings held as constants for this release build; MyApplication passes DEBUG to
 * Logger.init at startup.
 */
package com.dorterel.xianqianbao;

public final class AppBuildConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.dorterel.xianqianbao";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "qq";
    public static final int VERSION_CODE = 21;
    public static final String VERSION_NAME = "1.2.7";
    // 服务器地址
    public static final String BASE_URL = "https://app.lender.example/";
    public static final boolean IS_TEST_ENV = false;
}
