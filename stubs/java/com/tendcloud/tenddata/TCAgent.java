// Stand-in for the TalkingData analytics SDK's TCAgent (not served by any registry): page tracking
// calls, which record nothing here.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
