/*
 * Reacts to screen broadcasts by telling the app it went to the background when the screen turns
 * off. Screen-on and unlock broadcasts are received but change nothing.
 */
package com.dorterel.xianqianbao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorterel.xianqianbao.AppSession;

// 系统的广播接受者
public class SystemBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = "SystemBroadcastReceiver";

    // 当接收到广播时就会触发,系统会自动调用onReceive()方法
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_OFF:
                Context applicationContext = context.getApplicationContext();
                // The instanceof check skips the call, rather than failing on a cast, when the
                // application object is not an AppSession.
                if(applicationContext instanceof  AppSession)
                {
                    ((AppSession)applicationContext).onAppBackground(0L);
                }
                break;
            case Intent.ACTION_SCREEN_ON:
                break;
            case Intent.ACTION_USER_PRESENT:
                break;
            default:
                break;

        }
    }

}
