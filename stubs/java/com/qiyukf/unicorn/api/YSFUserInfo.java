// Stand-in for the Qiyu customer-service SDK's YSFUserInfo (not served by any registry): the user
// the service chat is held for.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String authToken;
    public String data;
}
