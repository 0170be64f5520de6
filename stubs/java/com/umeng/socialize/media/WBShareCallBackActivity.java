// Stand-in for the Umeng share SDK's Sina Weibo callback activity WBShareCallBackActivity (not
// served by any registry): an empty Activity the app's WBShareActivity extends.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
