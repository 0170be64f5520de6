/*
 * Holds the parts of a shareable invitation (title, description, link, image URL and a rules text)
 * and carries them across a Parcel. The Parcel constructor reads the five strings in the same
 * order writeToParcel writes them.
 */
package com.dorterel.xianqianbao.models;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationUrlBean implements Parcelable {
    public String title;
    public String desc;
    public String link;
    public String imgUrl;


    public String htmlRules;   //分享链接规则

    /**
     * Both directions use the order title, desc, link, imgUrl, htmlRules. Adding a field means
     * changing both places at the same position.
     */
    protected InvitationUrlBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        link = in.readString();
        imgUrl = in.readString();
        htmlRules = in.readString();
    }

    public static final Creator<InvitationUrlBean> CREATOR = new Creator<InvitationUrlBean>() {
        @Override
        public InvitationUrlBean createFromParcel(Parcel in) {
            return new InvitationUrlBean(in);
        }

        @Override
        public InvitationUrlBean[] newArray(int size) {
            return new InvitationUrlBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(link);
        dest.writeString(imgUrl);
        dest.writeString(htmlRules);
    }
}
