/*
 * Holds a labelled link (title, image path, url, create and end times). isActivity is true only
 * when both times are non-empty and DateFormatter.isWithin accepts them under the yyyy-MM-dd
 * HH:mm:ss pattern.
 */
package com.dorterel.xianqianbao.models.bean;

import android.text.TextUtils;

import com.dorterel.xianqianbao.common.util.DateFormatter;

public class BootLabelBean {

    public String title;
    public String path;
    public String urlLink;
    public String createTime;
    public String endTime;

    public boolean isActivity() {
        return !TextUtils.isEmpty(endTime)
                && !TextUtils.isEmpty(createTime)
                && DateFormatter.isWithin(createTime, endTime, "yyyy-MM-dd HH:mm:ss");
    }

}
