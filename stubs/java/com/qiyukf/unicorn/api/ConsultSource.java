// Stand-in for the Qiyu customer-service SDK's ConsultSource (not served by any registry): where a
// service chat was opened from.
package com.qiyukf.unicorn.api;

public class ConsultSource {
    final String sourceUrl;
    final String sourceTitle;
    final String custom;
    public Object productDetail;

    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
        this.sourceUrl = sourceUrl;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
