package com.dorterel.xianqianbao.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

/**
 * 分享：no share SDK here, so the share goes to Android's own share sheet, which reports nothing
 * back: the handler hears nothing.
 */
public class ShareHelper {
    private final Activity activity;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareHelper getInstance(Activity activity) {
        return new ShareHelper(activity);
    }

    public ShareHelper setHandler(Handler handler) {
        return this;
    }

    public void share2(String link, String desc, String title, String imgUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(desc) ? link : desc + " " + link);
        activity.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
