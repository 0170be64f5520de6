package com.dorterel.xianqianbao.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

/**
 * 分享：no share SDK here, so the share goes to Android's own share sheet. The handler hears
 * back when the share sheet returns.
 */
public class ShareHelper {
    private static final int REQUEST_SHARE = 0x5A;
    private static ShareHelper instance;
    private final Activity activity;
    private Handler handler;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareHelper getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ShareHelper(activity);
        }
        return instance;
    }

    public ShareHelper setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public void share2(String link, String desc, String title, String imgUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(desc) ? link : desc + " " + link);
        activity.startActivityForResult(Intent.createChooser(send, title), REQUEST_SHARE);
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SHARE && handler != null) {
            handler.sendEmptyMessage(REQUEST_SHARE);
        }
    }

    public void release() {
        if (instance == this) {
            instance = null;
        }
        handler = null;
    }
}
