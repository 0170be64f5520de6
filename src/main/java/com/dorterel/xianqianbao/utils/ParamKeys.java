/*
 * Collects the literal parameter names sent with network requests, so that builders such as
 * ParamsUtils.ParamsBuilder share one spelling. ReservedKeys holds nothing.
 */
package com.dorterel.xianqianbao.utils;

public class ParamKeys {
    public static final class ReservedKeys{}

    /**
     * Field names and sent names differ in places: accessToken is sent as "at", and channelName as
     * "ChannelName" with a capital, which is distinct from the lowercase "channel" because map
     * keys are case-sensitive.
     */
    public static  final class RequestKeys{
        public static final String accessToken = "at";
        public static final String uid = "uid";
        public static final String sid = "sid";
        public static final String clientId = "clientId";
        public static final String phoneSign = "phoneSign";
        public static final String source = "source";
        public static final String channelName = "ChannelName";
        public static final String channel = "channel";
        public static final String type = "type";
        /**
         * page, pageIndex, pageSize and rows are separate names, and each request uses whichever
         * of them the caller puts.
         */
        public static final String page = "page";
        public static final String pageSize = "pageSize";
        public static final String month = "month";
        public static final String bidType = "bidType";
        public static final String pageIndex = "pageIndex";
        public static final String cate = "cate";
        public static final String mobile = "mobile";
        public static final String password = "password";
        public static final String code = "code";
        public static final String payPwd = "payPwd";
        public static final String app = "app";
        public static final String state = "state";
        public static final String bid = "bid";
        public static final String apId = "apId";
        public static final String status = "status";
        public static final String rows = "rows";
        public static final String version = "version";
    }
}
