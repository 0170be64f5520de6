/*
 * Holds the app's shared constants: result and status codes, the page size, amount limits, time
 * spans, and web page URLs. All are public static final primitives or strings, so the compiler
 * copies their values into each class that reads them, and changing one means recompiling those
 * classes. Codes come in two types: SUCCESS_CODE and SYSTEM_ERROR_CODE are strings, while
 * RESULT_OK and ERROR_CODE are ints, so each must be compared with a value of the matching type.
 */
package com.dorterel.xianqianbao.helper;

public class AppConstants {

    public final static int RESULT_OK = 1;

    /**
     * Status values are plain strings, so compare them with equals rather than ==, and case
     * matters.
     */
    public final static String STATUS_SUCCESS = "SUCCESS";

    public final static String STATUS_PROCESSING = "PROCESSING";

    public final static String STATUS_FAILURE = "FAILURE";

    public final static String STATUS_REFUND = "REFUND";

    /**
     * The enabled and disabled flags are the strings "1" and "-1", not ints, so a numeric status
     * must be turned into text before it is compared with them.
     */
    public final static String STATUS_ENABLED = "1";

    public final static String STATUS_DISABLED = "-1";
    public final static int PAGE_SIZE = 10;

    public final static String APP_PREFIX = "XQB";

    /**
     * Both the package name and the application id hold the same string, so reading either gives
     * the same value.
     */
    public final static String PACKAGE_NAME = "com.dorterel.xianqianbao";
    public final static String APPLICATION_ID = "com.dorterel.xianqianbao";

    public final static String SAFE_MSG_URL = "https://pages.app.example/regRule/safeMsg.html";

    public final static String PLAT_SEC_APP_URL = "https://styles.app.example/ItemDetails/PlatSecApp.html";
    public final static String ABOUT_US_URL = "http://assets.app.example/aboutUs/aboutUsApp.html";
    public final static String SERVICE_AGREEMENT_URL = "https://pages.app.example/regRule/serviceAgreement.html";

    public final static String AUTO_BID_URL = "https://pages.app.example/zdtb/autoBid.html";


    public final static String HELP_PAGE_URL = "http://style.site.example/helpPage/helpPage.html";
    /** 好友奖励规则 */
    public final static String FRIEND_RED_RULE_URL = "http://html.partner.example/friendRed/friendHBRule.html";
    /** 提现规则url */
    public final static String WITHDRAW_NOTICE_URL = "https://pages.app.example/withdraw/withdrawalNotice.html";
    /** 金币规则 */
    public final static String COIN_RULE_URL = "https://pages.portal.example/coinRule/coinRule.html";
    /** 新手任务*/
    public final static String ASSIGNMENT_URL="https://pages.portal.example/assignment/assignment.html";
    /** 理财师*/
    public final static String LICAISHI_URL="https://pages.portal.example/licaishi/licaishi.html";

    /**
     * Nested holder for more page URLs, read as AppConstants.ExtraUrls plus the field name.
     */
    public final static class ExtraUrls {
        /** 新手指导 */
        public final static String NOVICE_GUIDE_URL = "https://styles.app.example/noviceBoot2/noviceBootApp.html";
        /** 安全保障 */
        public final static String SECURITY_ASSURANCE_URL = "https://pages.app.example/safeApp/SecurityAssurance.html";
        /** 幸运转盘*/
        public final static String ROULETTE_URL="https://site.example/statics/Roulette/dial.html";
    }

    /** 限额 */
    public final static int AMOUNT_LIMIT = 100000;

    public final static int SMALL_LIMIT = 200;

    public final static int MEDIUM_LIMIT = 2000;

    public final static int REQUEST_LIMIT = 500;

    /** 一天毫秒数 */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /** 超时时长 */
    public static final int TIMEOUT_MILLIS = 30*1000;

    /** 请求成功 */
    public final static String SUCCESS_CODE = "0000";

    /** 错误 */
    public final static int ERROR_CODE =1005;
    /** 系统错误 */
    public final static String SYSTEM_ERROR_CODE = "2008";

    public final static int MAX_CODE = 9999;
    /**最大余额 */
    public final static int MAX_BALANCE=2000000;
    /**
     * FLAG_TRUE holds the same "1" as STATUS_ENABLED, so comparing a value with either gives the
     * same result.
     */
    public final static String FLAG_TRUE="1";
}
