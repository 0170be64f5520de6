// Stand-in for the TalkingData ad-tracking SDK's TalkingDataAppCpa (not served by any registry):
// register / login events, which record nothing here.
package com.tendcloud.appcpa;

public class TalkingDataAppCpa {

    public static void onRegister(String accountId) {
    }

    public static void onLogin(String accountId) {
    }
}
