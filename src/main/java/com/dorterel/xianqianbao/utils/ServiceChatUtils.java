/*
 * Sets up and opens the Unicorn customer-service chat. openServiceChat builds a consult source,
 * refreshes the SDK's user info from PreferencesManager, then opens the chat screen titled with
 * the app name. buildServiceOptions gathers notification and UI settings into a YSFOptions.
 */
package com.dorterel.xianqianbao.utils;

import android.content.Context;

import com.dorterel.xianqianbao.MyApplication;
import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.OnLineChatActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONObject;

public class ServiceChatUtils {
    public static String appKey = "YOUR_QIYU_APP_KEY";
    public static void setServiceUserInfo(String uid, String mobile, String cert){
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = uid;

        // 预设的开发者服务器交互认证数据
        userInfo.authToken = "auth-token-from-user-server";

        // 用户信息的扩展字段，值经过JSON转义
        userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote(String.valueOf(cert)) + "}," +
                "{\"key\":\"mobile_phone\", \"value\":" + JSONObject.quote(String.valueOf(mobile)) + "}," +
                "{\"key\":\"email\", \"hidden\":true}," +
                "{\"key\":\"avatar\", \"hidden\":true}]";

        Unicorn.setUserInfo(userInfo);
    }
    public static YSFOptions buildServiceOptions() {
        YSFOptions options = new YSFOptions();
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        // Tapping a chat notification opens OnLineChatActivity.
        statusBarNotificationConfig.notificationEntrance = OnLineChatActivity.class;
        options.statusBarNotificationConfig = statusBarNotificationConfig;
        options.statusBarNotificationConfig.notificationSmallIconId = R.drawable.push;

        // 配置
        options.uiCustomization = buildUiCustomization();
        return options;
    }
    private static UICustomization buildUiCustomization() {
        UICustomization uiCustomization = new UICustomization();

        uiCustomization.titleBarStyle = 1;
        uiCustomization.titleBackgroundColor = MyApplication.getInstance().getResources().getColor(R.color.colorPrimary);
        // These colors are ARGB with a 0xff alpha, so both are fully opaque.
        uiCustomization.topTipBarBackgroundColor = 0xffdcf2f5;
        uiCustomization.topTipBarTextColor = 0xff4e97d9;

        return uiCustomization;
    }
    public static void openServiceChat(Context context, String title, String cate, String orderIdOrSource){
        ConsultSource source = new ConsultSource(title, cate, orderIdOrSource);
        // The product detail is left empty, so the session carries only title, category and
        // source.
        source.productDetail = null;
        // User info is pushed on every open, so a login change since the last chat reaches the
        // session before the window appears.
        setServiceUserInfo(PreferencesManager.getInstance().getUid(),
                PreferencesManager.getInstance().getLoginPhoneNum(),
                PreferencesManager.getInstance().getLoginUserName());
        Unicorn.openServiceActivity(context, // 上下文
                context.getString(R.string.app_name) + "客服", // 聊天窗口的标题
                source // 会话发起来源描述
        );
    }
}
