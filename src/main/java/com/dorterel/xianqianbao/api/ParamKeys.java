/*
 * Gathers key names as public string constants so each spelling is written once. Keys are compared
 * exactly: constants that differ only in case are distinct keys, while constants with the same
 * value are interchangeable.
 */
package com.dorterel.xianqianbao.api;

public class ParamKeys {
    public static final String APP = "app";
    public static final String AT = "at";
    public static final String UID = "uid";
    /**
     * SID holds "sid"; SID_LOGIN further down is the separate key "sid_login".
     */
    public static final String SID = "sid";
    public static final String TYPE = "type";
    public static final String MOBILE = "mobile";//手机号
    public static final String MONTH = "month";
    public static final String CODE = "code";
    public static final String PASSWORD = "password";//密码
    public static final String CLIENT_ID = "clientId";
    public static final String SOURCE = "source";
    public static final String TAG = "tag";
    public static final String PHONE_SIGN = "phoneSign";
    public static final String NEW_PAY = "newPay";
    public static final String VERY_CODE = "verycode";//验证码
    public static final String LOGIN_NAME = "loginName";
    public static final String BID_TYPE = "bidType";
    public static final String PAGE_INDEX = "pageIndex";
    public static final String PAGE_SIZE = "pageSize";
    public static final String STATE = "state";
    /**
     * These are lower-case "oldpassword" and "newpassword"; OLD_PWD below is the different
     * camel-case key "oldPwd".
     */
    public static final String OLD_PASSWORD = "oldpassword";
    public static final String NEW_PASSWORD = "newpassword";
    public static final String ACC_NO = "acc_no";
    /**
     * ID_CARD is "id_card" while ID_NO below is "id_no"; the two are not interchangeable.
     */
    public static final String ID_CARD = "id_card";
    public static final String ACCOUNT_NAME = "accntnm";
    public static final String BANK_NO = "bankno";
    public static final String BANK = "bank";
    public static final String SMS_CODE = "sms_code";
    public static final String CITY_ID = "cityId";
    public static final String MIN_AMOUNT = "minAmount";
    public static final String TIME_LIMIT_MONTH_MIN = "timeLimitMonthMin";
    public static final String TIME_LIMIT_MONTH_MAX = "timeLimitMonthMax";
    public static final String ENABLED = "enabled";
    public static final String ROWS = "rows";
    public static final String START = "start";
    public static final String BID = "bid";
    public static final String VERSION = "version";
    /**
     * PAY_PWD, PAY_PASSWORD, PWD and TRANS_PWD each hold a different string, so each names a
     * separate key.
     */
    public static final String PAY_PWD = "payPwd";
    public static final String PAY_PASSWORD = "payPassword";
    public static final String STATUS = "status";
    public static final String PAGE = "page";
    public static final String CATE = "cate";
    public static final String OLD_PWD = "oldPwd";
    public static final String TID = "tid";
    public static final String AP_ID = "apId";
    public static final String TENDER_AMOUNT = "tenderAmount";
    public static final String ID = "id";
    public static final String WITHDRAW_MONEY = "withdrawMoney";
    public static final String STEP = "step";
    public static final String BUSINESS_TYPE = "businessType";
    public static final String MONEY = "money";
    public static final String FRIEND_UID = "friendUid";
    public static final String IMEI = "imei";
    public static final String MOBILE_BOOK = "mobileBook";
    public static final String FRIEND_MOBILE = "friendMobile";
    public static final String TITLE = "title";
    public static final String PWD = "pwd";
    public static final String RECEIVE_UID = "receiveUid";
    public static final String SEND_UID = "sendUid";
    public static final String BID_SUB_STATUS = "bidSubStatus";
    public static final String CAPITAL = "capital";
    public static final String INTEREST = "interest";
    public static final String REST_PERIOD = "restPeriod";
    public static final String APP_TYPE = "appType";
    public static final String NAME = "name";
    public static final String BID_PASSWORD = "bidPassword";
    public static final String ID_NO = "id_no";
    /**
     * Snake case like ACC_NO and ID_CARD, unlike the camel-case BANK_ID on the next line.
     */
    public static final String CARD_NO = "card_no";
    public static final String BANK_ID = "bankId";
    public static final String RECHARGE_AMOUNT = "rechargeAmount";
    public static final String RECORD_ID = "recordId";
    public static final String REDPACK_SOURCE = "redpackSource";
    public static final String IS_NEW_CHANNEL = "isNewChannel";
    public static final String TRANS_PWD = "transpwd";//交易密码
    /**
     * Starts with a capital letter, so "channelName" would be a different key.
     */
    public static final String CHANNEL_NAME = "ChannelName";
    public static final String CD = "cd";
    public static final String SALT = "salt";
    public static final String SID_LOGIN = "sid_login";
    public static final String ITEM = "item";
    public static final String USER_NAME = "userName";
    /**
     * Same value as MOBILE, so USER_MOBILE and MOBILE produce the same key.
     */
    public static final String USER_MOBILE = "mobile";
    public static final String TOTAL = "total";
    public static final String AMOUNT = "amount";
    /**
     * Differs from AMOUNT only in case: "AMOUNT" versus "amount".
     */
    public static final String UPPER_AMOUNT = "AMOUNT";
    public static final String TOTAL_EARNING = "totalEarning";
    public static final String CURRENT_MONTH_EARNING = "currentMonthEarning";
    /**
     * All lower case "updatetime", not camel case like most keys here.
     */
    public static final String UPDATE_TIME = "updatetime";
    public static final String RATE = "rate";
    public static final String BALANCE = "balance";
    /**
     * Same value as CURRENT_MONTH_EARNING, so either constant yields "currentMonthEarning".
     */
    public static final String MONTH_EARNING = "currentMonthEarning";
}
