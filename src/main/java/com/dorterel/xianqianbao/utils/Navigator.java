/*
 * Builds and starts the intents that move between the app's screens, and sends in-process
 * broadcasts. Each open method targets one activity and passes its inputs as extras under string
 * keys that the target reads back, often with an int that picks which page that activity shows.
 * Several methods come in Activity and Fragment pairs. The Fragment forms take their context from
 * the fragment and start through it, so results from the for-result launches come back to the
 * fragment. Request codes 1, 2 and 4 are fixed per target so that callers' onActivityResult can
 * tell the launches apart.
 */
package com.dorterel.xianqianbao.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.views.activities.DetailBidActivity;
import com.dorterel.xianqianbao.views.activities.FriendsActivity;
import com.dorterel.xianqianbao.views.activities.GesturePsdActivity;
import com.dorterel.xianqianbao.views.activities.MineActivity;
import com.dorterel.xianqianbao.views.activities.PayActivity;
import com.dorterel.xianqianbao.views.activities.PayPsdChangeActivity;
import com.dorterel.xianqianbao.views.activities.RedPacketActivity;
import com.dorterel.xianqianbao.views.activities.Reg_LoginActivity;
import com.dorterel.xianqianbao.views.activities.VerifyPhoneActivity;
import com.dorterel.xianqianbao.views.activities.WebActivity;
import com.dorterel.xianqianbao.views.activities.WithdrawalsActivity;

import com.util.log.Logger;

/**
 * 跳转页面的工具类，所有的是有关跳转页面的方法全部放到这个文件里
 */
public class Navigator {
    /**
     * 程序内部的广播，本方法发送广播
     *
     * @param key   Action
     * @param value 随带的字符串数据，可为null
     */
    public static void sendBroadcastAction(String key, String value) {
        // The action name doubles as the extra key, so receivers read the value with the same
        // string they registered for. A null value leaves the intent with no extra. Sending
        // through the application's LocalBroadcastManager keeps the broadcast inside this process.
        Intent intent = new Intent(key);
        if (value != null)
            intent.putExtra(key, value);
        ((MyApplication) MyApplication.getInstance()).getLocalBroadcastManager().sendBroadcast(intent);
    }

    public static void openWebPage(Activity act, String url) {
        Logger.e("URL:" + url);
        // The URL is logged before this check, so an empty or null URL still shows in the log but
        // opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(act, WebActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the calling activity from getting onUserLeaveHint for
        // this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("input_load_url", url);
        // Request code 1 lets the caller's onActivityResult tell a return from the web page apart
        // from the login page's code 2 and the pay pages' code 4.
        act.startActivityForResult(intent, 1);
    }

    public static void openGesturePage(Activity act, int type) {
        Intent intent = new Intent(act, GesturePsdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("input_activity_type", type);
        act.startActivity(intent);
    }

    public static void dialPhone(Activity act, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK starts the dialer in its own task. ACTION_DIAL only fills in the number and
        // needs no call permission.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);
    }

    public static void openLoginPage(Activity act) {
        act.startActivityForResult(new Intent(act, Reg_LoginActivity.class), 2);
    }

    public static void openVerifyPhonePage(Activity act, int type, String phoneNum) {
        Intent intent = new Intent(act, VerifyPhoneActivity.class);
        // VerifyPhoneActivity reads the mode and the number back under these two keys, and the
        // number is put even when it is null.
        intent.putExtra("VerifyPhoneActivity.type", type);
        intent.putExtra("VerifyPhoneActivity.phone", phoneNum);
        act.startActivity(intent);
    }

    /**
     * 进入详情页面，数据由传入的Bundle指定
     */
    public static void openDetailBidPage(Activity act, Bundle in) {
        Intent intent = new Intent(act, DetailBidActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The int under the bare DetailBidActivity key marks the entry point: 2 here for a bundle
        // the caller built, and 1 in openDetailBidWithTitle.
        intent.putExtra("DetailBidActivity", 2);
        intent.putExtra("DetailBidActivity.TAG_BUNDLE", in);
        act.startActivity(intent);
    }

    public static void openDetailBidWithTitle(Activity act, String input_title, String bidId, int bid_type) {
        Intent intent = new Intent(act, DetailBidActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // The bid ID, title and bid type go inside a bundle under the same TAG_BUNDLE key that
        // openDetailBidPage uses, so the activity finds a single bundle either way.
        Bundle bundle = new Bundle();
        bundle.putString("input_bid_id", bidId);
        bundle.putString("input_title", input_title);
        bundle.putInt("input_bid_type", bid_type);
        intent.putExtra("DetailBidActivity.TAG_BUNDLE", bundle);
        intent.putExtra("DetailBidActivity", 1);
        act.startActivity(intent);
    }

    public static void openPayPsdChangeFromFragment(Fragment frag, int type, String phonecode) {
        Bundle bundle = new Bundle();
        // The pay-password screen is page 5 of MineActivity. The type and the optional phone code
        // are wrapped in the bundle that the open-mine method attaches.
        bundle.putInt("PayPsdChangeFragment", type);
        // An empty or null phone code is left out, so the receiving side sees the key missing
        // rather than an empty string.
        if (!TextUtils.isEmpty(phonecode))
            bundle.putString("PayPsdChangeFragment.phonecode", phonecode);
        openMinePageFromFragment(frag, 5, bundle);
    }

    public static void openPayPsdChangeFromActivity(Activity activity, int type, String phonecode) {
        Bundle bundle = new Bundle();
        bundle.putInt("PayPsdChangeFragment", type);
        if (!TextUtils.isEmpty(phonecode))
            bundle.putString("PayPsdChangeFragment.phonecode", phonecode);
        openMinePageFromActivity(activity, 5, bundle);
    }

    public static void openPayFromFragment(Fragment frag, int action, Bundle params) {
        // The result comes back to this fragment under request code 4, the same code that the
        // pay-success launches use.
        Intent intent = new Intent(frag.getContext(), PayActivity.class);
        intent.putExtra("PayActivity", action);
        intent.putExtra("PayActivity.bundle", params);
        frag.startActivityForResult(intent, 4);
    }

    public static void openPaySuccessFromFragment(Fragment frag, int actionType, Bundle params) {
        Intent intent = new Intent(frag.getContext(), PayActivity.class);
        // Page 7 of PayActivity is fixed here. The action type travels as its own top-level extra
        // next to the caller's bundle, not inside it.
        intent.putExtra("PayActivity", 7);
        intent.putExtra("PayActivity.bundle", params);
        intent.putExtra("SuccessedFragment.actiontype", actionType);
        frag.startActivityForResult(intent, 4);
    }

    public static void openPaySuccessFromActivity(Activity activity, int actionType, Bundle params) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("PayActivity", 7);
        intent.putExtra("PayActivity.bundle", params);
        intent.putExtra("SuccessedFragment.actiontype", actionType);
        activity.startActivityForResult(intent, 4);
    }

    public static void openFriendsPage(Activity act, int type) {
        Intent intent = new Intent(act, FriendsActivity.class);
        intent.putExtra("FriendsActivity", type);
        act.startActivity(intent);
    }

    /**
     * type picks the page that MineActivity shows, and a null params leaves the bundle extra off
     * entirely.
     */
    public static void openMinePageFromActivity(Activity act, int type, Bundle params) {
        Intent intent = new Intent(act, MineActivity.class);
        intent.putExtra("MineActivity", type);
        if (params != null)
            intent.putExtra("MineActivity.BUNDLE", params);
        act.startActivity(intent);
    }

    public static void openMinePageFromFragment(Fragment frag, int type, Bundle params) {
        Intent intent = new Intent(frag.getContext(), MineActivity.class);
        intent.putExtra("MineActivity", type);
        if (params != null)
            intent.putExtra("MineActivity.BUNDLE", params);
        frag.startActivity(intent);
    }

    public static void openBankCardFromFragment(Fragment frag, MyBankCardInfoBean data) {
        Intent intent = new Intent(frag.getContext(), MineActivity.class);
        // Page 3 of MineActivity takes the bank card bean as a direct extra under its own key, not
        // inside MineActivity.BUNDLE.
        intent.putExtra("MineActivity", 3);
        intent.putExtra("com.dorterel.xianqianbao.views.fragments.MY_BANK_CARD", data);
        frag.startActivity(intent);
    }

    public static void openBankCardFromActivity(Activity act, MyBankCardInfoBean data) {
        Intent intent = new Intent(act, MineActivity.class);
        intent.putExtra("MineActivity", 3);
        intent.putExtra("com.dorterel.xianqianbao.views.fragments.MY_BANK_CARD", data);
        act.startActivity(intent);
    }

    public static void openRedPacketFromFragment(Fragment frag) {
        Intent intent = new Intent(frag.getContext(), RedPacketActivity.class);
        frag.startActivity(intent);
    }

    public static void openRedPacketFromActivity(Activity act) {
        Intent intent = new Intent(act, RedPacketActivity.class);
        act.startActivity(intent);
    }

    public static void openWithdrawalsPage(Fragment frag, double money) {
        Intent intent = new Intent(frag.getContext(), WithdrawalsActivity.class);
        intent.putExtra("WithdrawalsActivity.AVAILABLEMONEY", money);
        frag.startActivity(intent);
    }

    public static void openPayPsdChangePage(Activity act, int type) {
        // This opens PayPsdChangeActivity itself, a different route from the MineActivity page 5
        // that openPayPsdChangeFromActivity uses.
        Intent intent = new Intent(act, PayPsdChangeActivity.class);
        intent.putExtra("PayPsdChangeActivity.tag_type", type);
        act.startActivity(intent);
    }

    public static void openPayPsdChangePageFromFragment(Fragment frag, int type) {
        Intent intent = new Intent(frag.getContext(), PayPsdChangeActivity.class);
        intent.putExtra("PayPsdChangeActivity.tag_type", type);
        frag.startActivity(intent);
    }
}
