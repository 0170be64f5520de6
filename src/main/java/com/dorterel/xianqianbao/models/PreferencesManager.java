/*
 * Keeps the signed-in user's session data and app flags in local key-value storage through one
 * shared PrefsHelper. getInstance returns a single lazily created instance, and each public method
 * maps to one fixed key. Setters mostly write asynchronously, and getters return a default when
 * the key is absent. Login state comes from the stored uid, and exitLogin resets the session keys
 * together. The login phone number also feeds a small set of recent login names, which is kept up
 * to date on a background thread.
 */
package com.dorterel.xianqianbao.models;

import android.text.TextUtils;

import com.dorterel.xianqianbao.utils.PrefsHelper;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.HashSet;
import java.util.Set;

public class PreferencesManager {
    /**
     * Storage key names. Changing a string makes values saved under the old key unreadable by this
     * class.
     */
    private final String PREFERENCE_UID = "preference_uid";
    private final String PREFERENCE_SID = "preference_sid";
    private final String LOGIN_PHONE_NUM = "login_phone_num";
    private final String LOGIN_USER_NAME = "login_user_name";
    private final String SP_GESTURE_PSD = "sp_gesture_psd";
    private final String SP_HAS_GESTURE_PSD = "has_gesture_psd";
    private final String USER_TOIAL_EARN = "user_total_earn";
    private final String ACCESS_TOKEN = "access_token";
    private final String ACCESS_TOKEN_TIME = "access_token_time";
    private final String LAST_IGNORE_TIME = "last_ignore_time";
    private final String IMPORTANT_NOTICE_UPDATE_TIME = "important_notice_update_time";
    private final String BOOT_IMAGE_URL = "boot_image_url";
    private final String RED_BAG_LOGIN_IMAGE_URL = "red_bag_login_image_url";
    private final String RED_BAG_IMAGE_URL = "red_bag_image_url";
    private final String RED_SUCCESS_URL = "red_success_url";
    private final String RED_BAG_AMOUNT = "red_bag_amount_share";
    private final String RED_UPDATE_TIME = "red_update_time";
    private final String RED_AMOUNT = "red_bag_amount";
    private final String isShowHomeAd = "is_ttttttt";
    private final String ISHAVEOLDREPAY = "isHaveOldRePay";
    private final String IMPORT_FRIENDS = "import_friend";
    private final String HAVE_PAY_PSD = "havePayPsd";
    private final String BIND_CARD = "isBindCard";
    private final String ISAUTOTENDER = "isAutoTender";
    private final String UNREADSMSCOUNT = "unReadSMSCount";
    private final String FRIENDSSMSCOUNT = "unReadFriendsSMSCount";
    private final String ISFIRSTSENDPUSHID = "have_SEND_PUSH_ID";
    private final String LoginNames = "loginNames";
    /**
     * The one shared instance, created on the first call to getInstance.
     */
    private static PreferencesManager mPreferencesManager;
    private PrefsHelper mPreferencesUtil;

    /**
     * Private so that callers go through getInstance. Each new instance starts with a null helper,
     * so the check always creates one.
     */
    private PreferencesManager() {
        if (mPreferencesUtil == null)
            mPreferencesUtil = new PrefsHelper();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public synchronized static PreferencesManager getInstance() {
        if (mPreferencesManager == null) {
            mPreferencesManager = new PreferencesManager();
        }
        return mPreferencesManager;
    }

    /**
     * Clears uid and sid, so isLogin turns false. It then resets the gesture password and the
     * account flags and counters, stores "-1" as the old-repay marker, and logs out of Unicorn.
     * The access token, token time, login phone number, user name and set of login names are left
     * unchanged.
     */
    public void exitLogin() {
        setUid("");
        setSid("");
        setGesturePsd("");
        setAutoTender(false);
        setBindCard(false);
        setHavePayPsd(false);
        setUnreadSmsCount(0);
        setFriendsSmsCount(0);
        setHasOldRePay("-1");
        Unicorn.logout();
    }

    /**
     * Logged in means a non-empty uid. A missing key reads as "", so it counts as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(PreferencesManager.getInstance().getUid());
    }

    public String getUid() {
        return mPreferencesUtil.getString(PREFERENCE_UID, "");
    }

    public void setUid(String uid) {
        mPreferencesUtil.putStringAsync(PREFERENCE_UID, uid);
    }

    public String getSid() {
        return mPreferencesUtil.getString(PREFERENCE_SID, "");
    }

    public void setSid(String sid) {
        mPreferencesUtil.putStringAsync(PREFERENCE_SID, sid);
    }

    /**
     * Starts the update of the recent-names set before saving the current number. The set is
     * written later on its own thread, so it may not yet include this number right after the call
     * returns.
     */
    public void setLoginPhoneNum(String phoneNum) {
        addLoginPhoneNum(phoneNum);
        mPreferencesUtil.putStringAsync(LOGIN_PHONE_NUM, phoneNum);
    }

    /**
     * Runs on a background thread and swallows any failure. Keeps at most three names: when a
     * fourth is added, the first element other than the new one that the set's iterator yields is
     * dropped, and a HashSet gives no order, so that need not be the oldest.
     */
    private void addLoginPhoneNum(final String phoneNum) {
        new Thread(() -> {
            try {
                Set<String> loginNames = getLoginNames();
                if (loginNames == null) {
                    loginNames = new HashSet<>();
                }
                loginNames.add(phoneNum);
                if (loginNames.size() > 3) {
                    for (String name : loginNames) {
                        if (!TextUtils.equals(name, phoneNum)) {
                            loginNames.remove(name);
                            break;
                        }
                    }
                }
                mPreferencesUtil.putStringSetAsync(LoginNames, loginNames);
            } catch (Exception e) {
            }
        }).start();
    }

    public Set<String> getLoginNames() {
        // A copy: callers change the set and store it again, which the stored set itself would
        // not take as a change.
        Set<String> names = mPreferencesUtil.getStringSet(LoginNames);
        return names == null ? null : new HashSet<>(names);
    }

    /**
     * Replaces the whole stored set.
     */
    public void setLoginNames(Set<String> loginNames) {
        mPreferencesUtil.putStringSetAsync(LoginNames, loginNames);
    }

    public String getLoginPhoneNum() {
        return mPreferencesUtil.getString(LOGIN_PHONE_NUM, "");
    }

    public void setLoginUserName(String userName) {
        mPreferencesUtil.putStringAsync(LOGIN_USER_NAME, userName);
    }

    public String getLoginUserName() {
        return mPreferencesUtil.getString(LOGIN_USER_NAME, "");
    }

    public void setGesturePsd(String psd) {
        mPreferencesUtil.putStringAsync(SP_GESTURE_PSD, psd);
    }

    public String getGesturePsd() {
        return mPreferencesUtil.getString(SP_GESTURE_PSD, "");
    }

    public void setHasGesturePsd(boolean has) {
        mPreferencesUtil.putBooleanAsync(SP_HAS_GESTURE_PSD, has);
    }

    public boolean isHasGesturePsd() {
        return mPreferencesUtil.getBoolean(SP_HAS_GESTURE_PSD, false);
    }

    //首次使用
    public boolean isFirstUse() {
        // Returns true on a read with no stored value, and that same call stores false. Later
        // reads of the stored flag therefore return false.
        boolean isFirst = mPreferencesUtil.getBoolean("is_first_use", true);
        if (isFirst) {
            mPreferencesUtil.putBooleanAsync("is_first_use", false);
        }
        return isFirst;
    }

    public void setAccessToken(String token) {
        mPreferencesUtil.putStringAsync(ACCESS_TOKEN, token);
    }

    public String getAccessToken() {
        return mPreferencesUtil.getString(ACCESS_TOKEN, "");
    }

    //上次忽略更新时间
    public void setLastIgnoreUpdateTime(long time) {
        mPreferencesUtil.putLongAsync(LAST_IGNORE_TIME, time);
    }

    public boolean isIgnoreUpdate() {
        long lastIgnoreTime = mPreferencesUtil.getLong(LAST_IGNORE_TIME, 0);
        // True when the last ignore happened at most 24 * 3600 * 1000 = 86,400,000 ms (one day)
        // ago. With no stored time, the default 0 makes the gap far larger than a day, so the
        // result is false.
        return System.currentTimeMillis() - lastIgnoreTime <= 24 * 3600 * 1000;
    }

    /**
     * 首页公告列表的最新时间更新到 pref
     */
    public void updateImportantNoticeTime(String lastUpdateTime) {
        // Empty or null input is ignored, which keeps the previously stored time.
        if (TextUtils.isEmpty(lastUpdateTime))
            return;

        mPreferencesUtil.putStringAsync(IMPORTANT_NOTICE_UPDATE_TIME, lastUpdateTime);
    }

    /**
     * 检查首页公告时间是否产生变动
     *
     * @param lastCheckTime 最后一次检查的时间
     * @return false-时间产生过变动, true-时间没有产生变化
     */
    public boolean isImportantNoticeSame(String lastCheckTime) {
        if (TextUtils.isEmpty(lastCheckTime))
            return false;

        String lastUpdateTime = mPreferencesUtil.getString(IMPORTANT_NOTICE_UPDATE_TIME, "");
        // True only when the given time and the stored one are both non-empty and equal. For
        // example, stored "a" checked against "a" gives true. A first run with nothing stored
        // gives false, so the notice counts as changed.
        return lastUpdateTime != null && !lastUpdateTime.isEmpty()
                && lastUpdateTime.equals(lastCheckTime);
    }

    /**
     * 启动 || 登录 || 获取到红包的图片url
     */
    public void setBootImageUrl(String url, int type) {
        String key = null;
        // Maps types to keys: 1 is the boot image, 2 the login red-bag image, 3 the red-bag image
        // and 4 the success page. Any other type falls back to the boot image key.
        switch (type) {
            case 1:
                key = BOOT_IMAGE_URL;
                break;
            case 2:
                key = RED_BAG_LOGIN_IMAGE_URL;
                break;
            case 3:
                key = RED_BAG_IMAGE_URL;
                break;
            case 4:
                key = RED_SUCCESS_URL;
                break;
            default:
                key = BOOT_IMAGE_URL;
        }
        // Writes only when the value differs from what is stored. url must not be null, because
        // url.equals would throw a NullPointerException.
        if (!url.equals(mPreferencesUtil.getString(key, ""))) {
            mPreferencesUtil.putStringAsync(key, url);
        }
    }

    public String getBootImageUrl(int type) {
        String key = null;
        // Must map types to keys exactly as setBootImageUrl does; otherwise a read looks at a
        // different entry than the write.
        switch (type) {
            case 1:
                key = BOOT_IMAGE_URL;
                break;
            case 2:
                key = RED_BAG_LOGIN_IMAGE_URL;
                break;
            case 3:
                key = RED_BAG_IMAGE_URL;
                break;
            case 4:
                key = RED_SUCCESS_URL;
                break;
            default:
                key = BOOT_IMAGE_URL;
        }
        return mPreferencesUtil.getString(key, "");
    }

    public void setRedAmount(String amount) {
        // Empty input is dropped, so this setter keeps the last non-empty amount.
        if (TextUtils.isEmpty(amount)) return;
        mPreferencesUtil.putStringAsync(RED_AMOUNT, amount);
    }

    public String getRedAmount() {
        // Falls back to a fixed default string when nothing has been stored.
        return mPreferencesUtil.getString(RED_AMOUNT, "588");
    }

    public void setRedupdate(String amount) {
        if (TextUtils.isEmpty(amount)) return;
        mPreferencesUtil.putStringAsync(RED_UPDATE_TIME, amount);
    }

    public String getRedupdate() {
        return mPreferencesUtil.getString(RED_UPDATE_TIME, "");
    }

    /**
     * Writes a different key from setRedAmount: RED_BAG_AMOUNT, whose stored name ends in _share,
     * rather than RED_AMOUNT.
     */
    public void setRedAmont(String amount) {
        if (TextUtils.isEmpty(amount)) return;
        mPreferencesUtil.putStringAsync(RED_BAG_AMOUNT, amount);
    }

    public String getRedAmont() {
        return mPreferencesUtil.getString(RED_BAG_AMOUNT, "");
    }

    /**
     * 按 key 保存地址
     */
    public void setAddress(String key, String url) {
        // The key comes from the caller and shares the store with the fixed keys above. A caller
        // key equal to one of those names overwrites that entry.
        if (TextUtils.isEmpty(url)) return;
        mPreferencesUtil.putStringAsync(key, url);
    }

    public String getAddress(String key) {
        return mPreferencesUtil.getString(key, "");
    }

    /**
     * 导入通讯录
     */
    public synchronized void setFriend(boolean h) {
        mPreferencesUtil.putBooleanAsync(IMPORT_FRIENDS, h);
    }

    public boolean getFriend() {
        return mPreferencesUtil.getBoolean(IMPORT_FRIENDS, false);
    }

    /**
     * 是否有支付密码
     */
    public boolean isHavePayPsd() {
        return mPreferencesUtil.getBoolean(HAVE_PAY_PSD, false);
    }

    /**
     * 设置是否有支付密码
     */
    public void setHavePayPsd(boolean havePayPwd) {
        mPreferencesUtil.putBooleanAsync(HAVE_PAY_PSD, havePayPwd);
    }

    /**
     * 个人中心是否绑定银行卡
     */
    public boolean isBindCard() {
        return mPreferencesUtil.getBoolean(BIND_CARD, false);
    }

    /**
     * 设置个人中心是否绑定银行卡字段
     */
    public void setBindCard(boolean hasBank) {
        mPreferencesUtil.putBooleanAsync(BIND_CARD, hasBank);
    }

    /**
     * 是否自动投标
     */
    public boolean isAutoTender() {
        return mPreferencesUtil.getBoolean(ISAUTOTENDER, false);
    }

    /**
     * 设置是否自动投标
     */
    public void setAutoTender(boolean h) {
        mPreferencesUtil.putBooleanAsync(ISAUTOTENDER, h);
    }

    /**
     * 账户资金的未读短信数
     */
    public void setUnreadSmsCount(int count) {
        // Uses the helper's commit variant, unlike most setters here, which use the async
        // variants.
        mPreferencesUtil.putIntCommit(UNREADSMSCOUNT, count);
    }

    /**
     * 差一个
     */
    public void setUnreadSmsCount() {
        // mPreferencesManager is this same object, since getInstance is the only place an instance
        // is created. The count drops by one but never below zero: 3 becomes 2, while 0 stays
        // unchanged and nothing is written.
        int count = mPreferencesManager.getUnreadSmsCount();
        if (count > 0) {
            count--;
            mPreferencesUtil.putIntCommit(UNREADSMSCOUNT, count);
        }
    }

    /**
     * 获取账户资金的未读短信数
     */
    public int getUnreadSmsCount() {
        return mPreferencesUtil.getInt(UNREADSMSCOUNT, 0);
    }

    /**
     * 好友的未读短信数
     */
    public void setFriendsSmsCount(int count) {
        // exitLogin resets this count to 0.
        mPreferencesUtil.putIntAsync(FRIENDSSMSCOUNT, count);
    }

    public void setHasOldRePay(String hasRePay) {
        mPreferencesUtil.putStringAsync(ISHAVEOLDREPAY, hasRePay);
    }


    /**
     * 是否已经发送推送 clientid 到服务器
     */
    public boolean hasSendPushClientId() {
        return mPreferencesUtil.getBoolean(ISFIRSTSENDPUSHID, false);
    }

    public void setSendPushClientId(boolean ff) {
        mPreferencesUtil.putBooleanAsync(ISFIRSTSENDPUSHID, ff);
    }

    //首页弹窗显示状态
    public void showHomeAd(int bln) {
        mPreferencesUtil.putIntAsync(isShowHomeAd, bln);
    }

    public int isShowHomeAd() {
        // Returns -1 when nothing has been stored, which sets an unset state apart from any stored
        // value other than -1.
        return mPreferencesUtil.getInt(isShowHomeAd, -1);
    }

    //Token过期时间
    public void setTokenTime(long tokenTime) {
        mPreferencesUtil.putLongAsync(ACCESS_TOKEN_TIME, tokenTime);
    }

    //判断Token是否过期
    public boolean isToeknExpired() {
        long getTokenTime = mPreferencesUtil.getLong(ACCESS_TOKEN_TIME, 0);
        // The stored value is an absolute time in milliseconds, compared with
        // System.currentTimeMillis. The token counts as expired when that time is now or earlier.
        // With no stored time, the default 0 makes it count as expired.
        return getTokenTime - System.currentTimeMillis() <= 0;
    }
}
