/*
 * Plain holder for a notice's title, content and preformatted update-time text, with no logic.
 */
package com.dorterel.xianqianbao.models.bean;

public class ImportantNoticeBean {

    public String title;
    public String content;
    public String updateTimeStr;
}
